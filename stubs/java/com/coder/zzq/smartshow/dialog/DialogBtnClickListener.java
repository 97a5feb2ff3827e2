// Stand-in for SmartShow's dialog button listener (library not served): (dialog, which, data).
package com.coder.zzq.smartshow.dialog;

public interface DialogBtnClickListener {
    void onBtnClick(SmartDialog dialog, int which, Object data);
}
