/*
 * Robolectric tests of the launch path: the package manager's launcher intent must name
 * SplashActivity, which is started with that intent and checked for its 6-second hand-over to
 * FirstActivity, and the start screen is checked for showing no dialog when no ad is ready.
 */
package pelleza.peacockphotoframe.Activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pelleza.peacockphotoframe.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pelleza.peacockphotoframe.Activity.Support.*;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** The app's launcher activity, started as the launcher starts it. */
    static SplashActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the launcher entry names another activity.
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** Launch: the splash shows the indicator for 6 s, then opens FirstActivity and finishes. */
    @Test
    public void splashShowsTheIndicatorThenOpensTheStartScreen() {
        SplashActivity splash = launch();
        View indicator = splash.findViewById(R.id.avi);
        // At 5.9 s the indicator still shows and nothing has started; 200 ms more passes 6 s, so
        // the hand-over falls between them.
        idle(5900);
        assertTrue(indicator.isShown());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        idle(200);
        assertEquals(FirstActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Launch: with no ad loaded, the start screen's onResume shows no wait dialog. */
    @Test
    public void startScreenShowsNoWaitDialogWithoutAnAd() {
        // adReady is static, so it is set before the launch it should affect.
        SplashActivity.adReady = false;
        SplashActivity splash = launch();
        idle(6000);
        next(splash, FirstActivity.class);
        // 2.5 s after the start screen opens, no dialog may be showing; a dialog that exists but
        // is hidden also passes.
        idle(2500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !dialog.isShowing());
    }
}
