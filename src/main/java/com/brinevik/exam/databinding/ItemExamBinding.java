/*
 * Abstract binding for the exam list item, holding six final TextView references for subject,
 * time, seat, state, score and the other-time link. The subclass looks these views up and passes
 * them to this constructor, which hands the root to ViewDataBinding first and then stores them.
 * ExamAdapter fills them in convert.
 */
package com.brinevik.exam.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * 布局 item_exam 的绑定类（数据绑定编译时本应生成，此处手写）
 * 每个带 id 的控件一个字段，不绑定任何变量
 */
public abstract class ItemExamBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvOtherTime;

  @NonNull
  public final TextView tvScore;

  @NonNull
  public final TextView tvSeat;

  @NonNull
  public final TextView tvState;

  @NonNull
  public final TextView tvSubject;

  @NonNull
  public final TextView tvTime;

  protected ItemExamBinding(@Nullable DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView tvOtherTime, TextView tvScore, TextView tvSeat, TextView tvState, TextView tvSubject, TextView tvTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvOtherTime = tvOtherTime;
    this.tvScore = tvScore;
    this.tvSeat = tvSeat;
    this.tvState = tvState;
    this.tvSubject = tvSubject;
    this.tvTime = tvTime;
  }
}
