// Stands in for the KJFrame bitmap loader's settings (not served by any registry).
package org.kymjs.kjframe.bitmap;

public class BitmapConfig {
    public static boolean isDEBUG = true;
}
