// Stand-in for SmartShow's LoadingDialog (library not served): a progress spinner with a message in a real dialog.
package com.coder.zzq.smartshow.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.coder.zzq.toolkit.Utils;

public class LoadingDialog extends SmartDialog<LoadingDialog> {
    private boolean mWithMsg = true;
    private CharSequence mMessage = "加载中";

    public LoadingDialog() {
        cancelableOnTouchOutside(false);
    }

    /** The library's large style; the stand-in has one size. */
    public LoadingDialog large() {
        return this;
    }

    public LoadingDialog withMsg(boolean withMsg) {
        mWithMsg = withMsg;
        return this;
    }

    public LoadingDialog message(CharSequence message) {
        mMessage = message;
        return this;
    }

    @Override
    protected View createContentView(AppCompatDialog dialog) {
        Context ctx = dialog.getContext();
        int pad = Utils.dpToPx(20);
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(ctx));
        if (mWithMsg) {
            TextView msg = new TextView(ctx);
            msg.setText(mMessage);
            msg.setPadding(0, pad / 2, 0, 0);
            root.addView(msg);
        }
        return root;
    }
}
