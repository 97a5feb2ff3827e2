// Stand-in for SuperTextView's ShapeType (library not served): the GradientDrawable shapes.
package com.allen.library.helper;

import android.graphics.drawable.GradientDrawable;

public enum ShapeType {
    RECTANGLE(GradientDrawable.RECTANGLE), OVAL(GradientDrawable.OVAL);

    final int shape;

    ShapeType(int shape) {
        this.shape = shape;
    }
}
