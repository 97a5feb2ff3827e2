// Stand-in for SmartShow's EnsureDialog (library not served): title, message and cancel/confirm buttons,
// built in code (no resources) and shown as a real dialog.
package com.coder.zzq.smartshow.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import com.coder.zzq.toolkit.Utils;

public class EnsureDialog extends SmartDialog<EnsureDialog> {
    private CharSequence mTitle;
    private CharSequence mMessage;
    private final CharSequence[] mBtnText = {"取消", "确定"};
    private final int[] mBtnColor = {0, 0};
    private final DialogBtnClickListener[] mBtnListener = new DialogBtnClickListener[2];

    public EnsureDialog title(CharSequence title) {
        mTitle = title;
        return this;
    }

    public EnsureDialog message(CharSequence message) {
        mMessage = message;
        return this;
    }

    public EnsureDialog cancelBtn(CharSequence text, int colorRes, DialogBtnClickListener listener) {
        return btn(0, text, colorRes, listener);
    }

    public EnsureDialog confirmBtn(CharSequence text, int colorRes, DialogBtnClickListener listener) {
        return btn(1, text, colorRes, listener);
    }

    private EnsureDialog btn(int which, CharSequence text, int colorRes, DialogBtnClickListener listener) {
        mBtnText[which] = text;
        mBtnColor[which] = colorRes;
        mBtnListener[which] = listener;
        return this;
    }

    @Override
    protected int provideDialogWidth() {
        return (int) (Utils.screenWidth() * 0.8f);
    }

    @Override
    protected View createContentView(AppCompatDialog dialog) {
        Context ctx = dialog.getContext();
        int pad = Utils.dpToPx(20);
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        if (mTitle != null) {
            TextView title = text(ctx, mTitle, 17);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setGravity(Gravity.CENTER);
            root.addView(title);
        }
        TextView message = text(ctx, mMessage, 15);
        message.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(ctx);
        for (int i = 0; i < 2; i++) {
            final int which = i;
            TextView btn = text(ctx, mBtnText[i], 16);
            btn.setGravity(Gravity.CENTER);
            btn.setPadding(0, pad / 2, 0, pad / 2);
            if (mBtnColor[i] != 0) btn.setTextColor(ContextCompat.getColor(ctx, mBtnColor[i]));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBtnListener[which] != null) mBtnListener[which].onBtnClick(EnsureDialog.this, which, null);
                    else dismiss();
                }
            });
            buttons.addView(btn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(buttons);
        return root;
    }

    private static TextView text(Context ctx, CharSequence s, int sp) {
        TextView tv = new TextView(ctx);
        tv.setText(s);
        tv.setTextSize(sp);
        return tv;
    }
}
