// Stand-in for CommonTitleBar (library not served): a bar with a back button (action 2), a centred title
// and an optional right button (action 4), built in code. The layout may set android:text (title) and
// android:hint (right button text; without it there is no right button).
package com.wuhenzhizao.titlebar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Builds its children in the constructor: the back button first, the right button only when
 * android:hint is set, then the centred title. Each button click goes to the single listener from
 * setListener with a null extra, and is dropped while no listener is set.
 */
public class CommonTitleBar extends FrameLayout {
    public static final int ACTION_LEFT_BUTTON = 2;
    public static final int ACTION_RIGHT_BUTTON = 4;

    public interface OnTitleBarListener {
        void onClicked(View v, int action, String extra);
    }

    private final TextView mCenterTextView;
    private OnTitleBarListener mListener;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.hint});
        CharSequence title = a.getText(0);
        CharSequence right = a.getText(1);
        a.recycle();
        addButton("‹ 返回", Gravity.START | Gravity.CENTER_VERTICAL, ACTION_LEFT_BUTTON);
        if (right != null) addButton(right, Gravity.END | Gravity.CENTER_VERTICAL, ACTION_RIGHT_BUTTON);
        mCenterTextView = new TextView(context);
        mCenterTextView.setText(title);
        mCenterTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mCenterTextView.setSingleLine(true);
        addView(mCenterTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private void addButton(CharSequence text, int gravity, final int action) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        button.setPadding(pad, 0, pad, 0);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onClicked(v, action, null);
            }
        });
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
    }

    public void setListener(OnTitleBarListener listener) {
        mListener = listener;
    }

    public TextView getCenterTextView() {
        return mCenterTextView;
    }
}
