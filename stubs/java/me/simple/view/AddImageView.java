// Stand-in for AddImageView (library not served): a 3-column grid of square item views made by the
// registered ItemViewDelegate, followed by the AddViewDelegate's view while fewer than maxCount items.
// Dragging is not supported (setEnableDrag is accepted).
package me.simple.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Every change rebuilds all children through the delegates, and no item views appear until an item
 * delegate is registered. Items beyond maxCount are dropped, but lowering maxCount keeps the
 * existing items. Cells are square and split the exact width over 3 columns. For example, a width
 * of 344px at density 2 gives a 16px gap and a cell of (344-32)/3=104, so 4 children take 2 rows,
 * 2*104+16=224px high.
 */
public class AddImageView extends ViewGroup {
    private static final int COLUMNS = 3;
    private final List<String> mItems = new ArrayList<>();
    private int mMaxCount = 9;
    private ItemViewDelegate mItemDelegate;
    private AddViewDelegate mAddDelegate;
    private OnClickListener mAddListener;

    public AddImageView(Context context) {
        this(context, null);
    }

    public AddImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableDrag(boolean enable) {
    }

    public void setMaxCount(int maxCount) {
        mMaxCount = maxCount;
        refresh();
    }

    public void registerItemViewDelegate(ItemViewDelegate delegate) {
        mItemDelegate = delegate;
        refresh();
    }

    public void registerAddViewDelegate(AddViewDelegate delegate) {
        mAddDelegate = delegate;
        refresh();
    }

    public void setOnAddViewClickListener(OnClickListener listener) {
        mAddListener = listener;
        refresh();
    }

    public List<String> getItems() {
        return new ArrayList<>(mItems);
    }

    public void setItems(List<String> items) {
        mItems.clear();
        for (String item : items) if (mItems.size() < mMaxCount) mItems.add(item);
        refresh();
    }

    public void addItem(String item) {
        if (mItems.size() < mMaxCount) mItems.add(item);
        refresh();
    }

    public void removeItem(int position) {
        if (position >= 0 && position < mItems.size()) mItems.remove(position);
        refresh();
    }

    private void refresh() {
        removeAllViews();
        for (int i = 0; mItemDelegate != null && i < mItems.size(); i++) {
            View item = mItemDelegate.createItemView(this);
            mItemDelegate.bindItemView(this, item, mItems.get(i), i);
            addView(item);
        }
        if (mAddDelegate != null && mItems.size() < mMaxCount) {
            View add = mAddDelegate.createAddView(this);
            add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAddListener != null) mAddListener.onClick(v);
                }
            });
            addView(add);
        }
    }

    private int gap() {
        return (int) (8 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? gap() * 12 : (width - getPaddingLeft() - getPaddingRight() - gap() * (COLUMNS - 1)) / COLUMNS;
        cell = Math.max(cell, 0);
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).measure(spec, spec);
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        int height = getPaddingTop() + getPaddingBottom() + rows * cell + Math.max(0, rows - 1) * gap();
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getPaddingLeft() + getPaddingRight() + COLUMNS * cell + (COLUMNS - 1) * gap();
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + (i % COLUMNS) * (child.getMeasuredWidth() + gap());
            int top = getPaddingTop() + (i / COLUMNS) * (child.getMeasuredHeight() + gap());
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
