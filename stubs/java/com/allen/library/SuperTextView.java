// Stand-in for SuperTextView's SuperTextView (library not served): a TextView. The text set in the layout
// stays as the left label and setCenterString shows the value after it ("label  value").
package com.allen.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class SuperTextView extends TextView {
    private final CharSequence mLabel;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLabel = getText();
    }

    public SuperTextView setCenterString(CharSequence value) {
        CharSequence v = value == null ? "" : value;
        setText(TextUtils.isEmpty(mLabel) ? v : TextUtils.concat(mLabel, "  ", v));
        return this;
    }
}
