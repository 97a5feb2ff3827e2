// Stand-in for XPopup's AttachPopupView (library not served): the popup placed just below atView, moved by
// offsetX/offsetY.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class AttachPopupView extends BasePopupView {
    public AttachPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected FrameLayout.LayoutParams popupLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START);
        if (popupInfo.atView != null) {
            int[] loc = new int[2];
            popupInfo.atView.getLocationInWindow(loc);
            lp.leftMargin = Math.max(0, loc[0] + popupInfo.offsetX);
            // Always placed below atView; XPopup's AttachPopupView opens above it when there is
            // too little room below.
            lp.topMargin = Math.max(0, loc[1] + popupInfo.atView.getHeight() + popupInfo.offsetY);
        }
        return lp;
    }

    @Override
    protected boolean dimBackground() {
        return false;
    }
}
