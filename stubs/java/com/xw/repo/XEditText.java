// Stand-in for XEditText (library not served): an EditText with getTextEx/setTextEx and a focus listener.
package com.xw.repo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class XEditText extends EditText {

    public interface OnXFocusChangeListener {
        void onFocusChange(View v, boolean hasFocus);
    }

    public XEditText(Context context) {
        super(context);
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The text as typed (the stand-in inserts no separators). */
    public String getTextEx() {
        return getText() == null ? "" : getText().toString();
    }

    public void setTextEx(CharSequence text) {
        setText(text);
        if (text != null) setSelection(getText().length());
    }

    public void setOnXFocusChangeListener(final OnXFocusChangeListener listener) {
        setOnFocusChangeListener(listener == null ? null : new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                listener.onFocusChange(v, hasFocus);
            }
        });
    }
}
