// Stand-in for ezy LoadingLayout (library not served): a FrameLayout whose own children are the content,
// switching between them and simple loading / empty / error views made in code. Shows the content at first.
package ezy.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The children present when inflation finishes become the content, and the loading, empty and
 * error views are added above them. Each show call hides every view except the chosen one. Views
 * added in code afterwards are not tracked as content, so show never hides them.
 */
public class LoadingLayout extends FrameLayout {
    private final List<View> mContent = new ArrayList<>();
    private final TextView mLoading;
    private final TextView mEmpty;
    private final LinearLayout mError;
    private final TextView mErrorText;
    private final TextView mRetry;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLoading = text("加载中…");
        mEmpty = text("暂无数据");
        mErrorText = text("加载失败");
        mRetry = text("点击重试");
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        mRetry.setPadding(pad, pad, pad, pad);
        mError = new LinearLayout(context);
        mError.setOrientation(LinearLayout.VERTICAL);
        mError.setGravity(Gravity.CENTER);
        mError.addView(mErrorText);
        mError.addView(mRetry);
    }

    private TextView text(String s) {
        TextView tv = new TextView(getContext());
        tv.setText(s);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) mContent.add(getChildAt(i));
        for (View state : new View[]{mLoading, mEmpty, mError}) {
            addView(state, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        showContent();
    }

    private void show(View shown) {
        for (View v : mContent) v.setVisibility(shown == null ? VISIBLE : GONE);
        for (View v : new View[]{mLoading, mEmpty, mError}) v.setVisibility(v == shown ? VISIBLE : GONE);
    }

    public void showLoading() {
        show(mLoading);
    }

    public void showContent() {
        show(null);
    }

    public void showEmpty() {
        show(mEmpty);
    }

    public void showError() {
        show(mError);
    }

    public LoadingLayout setErrorText(String text) {
        mErrorText.setText(text);
        return this;
    }

    public LoadingLayout setRetryText(String text) {
        mRetry.setText(text);
        return this;
    }

    public LoadingLayout setRetryListener(OnClickListener listener) {
        mRetry.setOnClickListener(listener);
        return this;
    }
}
