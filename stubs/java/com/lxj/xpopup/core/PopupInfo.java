// Stand-in for XPopup's PopupInfo (library not served): the options set through XPopup.Builder.
package com.lxj.xpopup.core;

import android.view.View;

public class PopupInfo {
    public boolean dismissOnTouchOutside = true;
    public boolean dismissOnBackPressed = true;
    public View atView;
    public int offsetX;
    public int offsetY;
}
