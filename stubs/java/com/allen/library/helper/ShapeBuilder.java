// Stand-in for SuperTextView's ShapeBuilder (library not served): builds a GradientDrawable background.
package com.allen.library.helper;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class ShapeBuilder {
    private ShapeType mType = ShapeType.RECTANGLE;
    private int mSolidColor;

    public ShapeBuilder setShapeType(ShapeType type) {
        mType = type;
        return this;
    }

    public ShapeBuilder setShapeSolidColor(int color) {
        mSolidColor = color;
        return this;
    }

    public void into(View view) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(mType.shape);
        drawable.setColor(mSolidColor);
        view.setBackground(drawable);
    }
}
