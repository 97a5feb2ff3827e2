// Stand-in for SmartShow's NormalDialog (library not served): a dialog showing the subclass's content layout.
package com.coder.zzq.smartshow.dialog;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

public abstract class NormalDialog<D extends NormalDialog<D>> extends SmartDialog<D> {

    protected abstract int provideContentLayout();

    /** Called once after the content layout was inflated. */
    protected void initView(AppCompatDialog dialog, View contentView) {
    }

    @Override
    protected View createContentView(AppCompatDialog dialog) {
        View content = LayoutInflater.from(dialog.getContext()).inflate(provideContentLayout(), null);
        initView(dialog, content);
        return content;
    }
}
