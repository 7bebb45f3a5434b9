// Stand-in for the Facebook Audience Network SDK: banner sizes (a banner never loads, so the size is unused).
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
