// Stand-in for SmartShow's dialog base (library not served): a real AppCompatDialog shown in an activity.
package com.coder.zzq.smartshow.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.Fragment;

public abstract class SmartDialog<D extends SmartDialog<D>> {
    protected AppCompatDialog mDialog;
    private Activity mActivity;
    private boolean mCancelable = true;
    private boolean mCancelableOnTouchOutside = true;

    /** Builds the content view; called once per dialog window. */
    protected abstract View createContentView(AppCompatDialog dialog);

    /** Width of the dialog window in px; WRAP_CONTENT by default. */
    protected int provideDialogWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @SuppressWarnings("unchecked")
    public D cancelable(boolean cancelable) {
        mCancelable = cancelable;
        if (mDialog != null) mDialog.setCancelable(cancelable);
        return (D) this;
    }

    @SuppressWarnings("unchecked")
    public D cancelableOnTouchOutside(boolean cancelable) {
        mCancelableOnTouchOutside = cancelable;
        if (mDialog != null) mDialog.setCanceledOnTouchOutside(cancelable);
        return (D) this;
    }

    public boolean showInActivity(Activity activity) {
        if (activity == null || activity.isFinishing()) return false;
        if (mDialog == null || mActivity != activity) {
            mActivity = activity;
            mDialog = new AppCompatDialog(activity);
            mDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(createContentView(mDialog));
            mDialog.setCancelable(mCancelable);
            mDialog.setCanceledOnTouchOutside(mCancelableOnTouchOutside);
        }
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) window.setLayout(provideDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        return true;
    }

    public boolean showInFragment(Fragment fragment) {
        return fragment != null && showInActivity(fragment.getActivity());
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
    }
}
