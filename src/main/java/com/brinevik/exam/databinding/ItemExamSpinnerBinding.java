/*
 * Abstract binding for the spinner item that exposes a single name TextView, which the subclass
 * supplies after the root has been passed to ViewDataBinding.
 */
package com.brinevik.exam.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * 布局 item_exam_spinner 的绑定类（数据绑定编译时本应生成，此处手写）
 * 每个带 id 的控件一个字段，不绑定任何变量
 */
public abstract class ItemExamSpinnerBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvName;

  protected ItemExamSpinnerBinding(@Nullable DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvName = tvName;
  }
}
