// Stand-in for SmartShow's toolkit Utils (library not served): screen width and dp conversion.
package com.coder.zzq.toolkit;

import android.content.res.Resources;

public final class Utils {
    private Utils() {
    }

    public static int screenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
