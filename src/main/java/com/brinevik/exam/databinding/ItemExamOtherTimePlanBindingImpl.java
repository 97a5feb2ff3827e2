/*
 * Concrete binding for the other-time plan item that resolves its four views by id, registers no
 * observable fields and leaves every binding callback empty.
 */
package com.brinevik.exam.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.allen.library.shape.ShapeTextView;
import com.brinevik.exam.R;

/**
 * ItemExamOtherTimePlanBinding 的实现：只查找控件，没有数据绑定（BR 只有 _all）
 */
public class ItemExamOtherTimePlanBindingImpl extends ItemExamOtherTimePlanBinding {
  public ItemExamOtherTimePlanBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // tvState is cast to ShapeTextView, so the view with that id must be of that library type or
    // the constructor throws ClassCastException.
    super(bindingComponent, root, 0
        , (ImageView) root.findViewById(R.id.ivToday)
        , (LinearLayout) root.findViewById(R.id.llContain)
        , (ShapeTextView) root.findViewById(R.id.tvState)
        , (TextView) root.findViewById(R.id.tvTime));
    // 与生成代码一致：检查过的根布局 tag（layout/item_exam_other_time_plan_0）清空，绑定对象挂到根布局上
    root.setTag(null);
    setRootTag(root);
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With no observed fields, every change notification is reported as not handled.
    return false;
  }

  @Override
  protected void executeBindings() {
  }
}
