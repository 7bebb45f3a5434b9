/*
 * Stand-in for the native part of the photo filters library (libNativeImageProcessor).
 * It does nothing: the Java stand-in of the filters changes the pixels in Java. It exists so that
 * System.loadLibrary("NativeImageProcessor") finds a library.
 */
void NativeImageProcessor_init(void)
{
}
