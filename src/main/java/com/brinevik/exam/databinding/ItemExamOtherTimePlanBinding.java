/*
 * Abstract binding for the other-time plan item, holding an image view, a container LinearLayout,
 * a ShapeTextView for the state and a TextView for the time. The constructor passes the root up to
 * ViewDataBinding and then stores the four views that the subclass supplies.
 */
package com.brinevik.exam.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.allen.library.shape.ShapeTextView;

/**
 * 布局 item_exam_other_time_plan 的绑定类（数据绑定编译时本应生成，此处手写）
 * 每个带 id 的控件一个字段，不绑定任何变量
 */
public abstract class ItemExamOtherTimePlanBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivToday;

  @NonNull
  public final LinearLayout llContain;

  @NonNull
  public final ShapeTextView tvState;

  @NonNull
  public final TextView tvTime;

  protected ItemExamOtherTimePlanBinding(@Nullable DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView ivToday, LinearLayout llContain, ShapeTextView tvState, TextView tvTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivToday = ivToday;
    this.llContain = llContain;
    this.tvState = tvState;
    this.tvTime = tvTime;
  }
}
