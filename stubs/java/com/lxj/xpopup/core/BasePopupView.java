// Stand-in for XPopup's BasePopupView (library not served): a FrameLayout holding getImplLayoutId(), shown
// over the activity's window (an overlay in the decor view, so fragments can be added into it), and a
// LifecycleOwner that is RESUMED while shown and DESTROYED once dismissed.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public abstract class BasePopupView extends FrameLayout implements LifecycleOwner {
    public PopupInfo popupInfo = new PopupInfo();
    private final LifecycleRegistry mLifecycle = new LifecycleRegistry(this);
    private FrameLayout mOverlay;
    private OnBackPressedCallback mBackCallback;
    private boolean mCreated;

    public BasePopupView(@NonNull Context context) {
        super(context);
        setClickable(true); // taps inside the popup do not reach the outside-touch overlay
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once, after the layout was inflated and the popup attached. */
    protected void onCreate() {
    }

    /** Maximum width in px, 0 for none. */
    protected int getMaxWidth() {
        return 0;
    }

    /** Where the popup sits in the full-window overlay. */
    protected abstract FrameLayout.LayoutParams popupLayoutParams();

    /** Whether the overlay outside the popup is dimmed. */
    protected abstract boolean dimBackground();

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int max = getMaxWidth();
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        if (max > 0 && (mode == MeasureSpec.UNSPECIFIED || MeasureSpec.getSize(widthMeasureSpec) > max)) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(max, mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public BasePopupView show() {
        final Activity activity = findActivity(getContext());
        // After one dismiss the lifecycle is DESTROYED and show() returns at once, so each
        // instance shows only once, whereas XPopup popups can be shown again unless they are set
        // to destroy on dismiss.
        if (activity == null || activity.isFinishing() || mOverlay != null
                || mLifecycle.getCurrentState() == Lifecycle.State.DESTROYED) return this;
        if (!mCreated && getImplLayoutId() != 0) LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
        // The overlay appears at once, with no show animation, unlike XPopup, which animates the
        // popup and its shadow.
        mOverlay = new FrameLayout(activity);
        if (dimBackground()) mOverlay.setBackgroundColor(0x80000000);
        mOverlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupInfo.dismissOnTouchOutside) dismiss();
            }
        });
        mOverlay.addView(this, popupLayoutParams());
        ((ViewGroup) activity.getWindow().getDecorView()).addView(mOverlay,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (activity instanceof ComponentActivity) {
            // Back closes the popup (or, when dismissOnBackPressed is off, is swallowed while it is shown).
            mBackCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    if (popupInfo.dismissOnBackPressed) dismiss();
                }
            };
            ComponentActivity owner = (ComponentActivity) activity;
            owner.getOnBackPressedDispatcher().addCallback(mBackCallback);
            owner.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) dismiss();
                }
            });
        }
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        if (!mCreated) {
            mCreated = true;
            onCreate();
        }
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        return this;
    }

    public void dismiss() {
        if (mOverlay == null) return;
        Activity activity = findActivity(getContext());
        if (activity instanceof FragmentActivity && !((FragmentActivity) activity).getSupportFragmentManager().isDestroyed()) {
            // Fragments that were added into the popup leave with it.
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f.getView() != null && isInside(f.getView())) {
                    ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
                }
            }
        }
        if (mBackCallback != null) mBackCallback.remove();
        ViewParent parent = mOverlay.getParent();
        // Removal is immediate as well, with no dismiss animation.
        if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(mOverlay);
        mOverlay.removeView(this);
        mOverlay = null;
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    private boolean isInside(View v) {
        for (ViewParent p = v.getParent(); p != null; p = p.getParent()) {
            if (p == this) return true;
        }
        return false;
    }

    static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
