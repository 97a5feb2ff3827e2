// Stand-in for SmartShow's SmartToast (library not served): every call shows a plain android.widget.Toast.
package com.coder.zzq.smartshow.toast;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

public final class SmartToast {
    private SmartToast() {
    }

    private static void toast(final CharSequence msg, final int duration, final boolean center) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast t = Toast.makeText(Utils.getApp(), msg, duration);
                if (center) t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }

    public static void show(CharSequence msg) { toast(msg, Toast.LENGTH_SHORT, false); }

    public static void showInCenter(CharSequence msg) { toast(msg, Toast.LENGTH_SHORT, true); }

    public static void showLong(CharSequence msg) { toast(msg, Toast.LENGTH_LONG, false); }

    // The typed tips of the library (icons) are plain centred toasts here.
    public static void info(CharSequence msg) { showInCenter(msg); }

    public static void success(CharSequence msg) { showInCenter(msg); }

    public static void error(CharSequence msg) { showInCenter(msg); }

    public static void warning(CharSequence msg) { showInCenter(msg); }

    public static void fail(CharSequence msg) { showInCenter(msg); }

    public static void complete(CharSequence msg) { showInCenter(msg); }
}
