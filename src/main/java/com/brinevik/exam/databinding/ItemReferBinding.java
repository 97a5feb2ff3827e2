/*
 * Abstract binding for the refer item that exposes an avatar ImageView and two TextViews for name
 * and content, which the subclass looks up by id. The constructor hands the root to
 * ViewDataBinding first and then stores the three views.
 */
package com.brinevik.exam.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * 布局 item_refer 的绑定类（数据绑定编译时本应生成，此处手写）
 * 每个带 id 的控件一个字段，不绑定任何变量
 */
public abstract class ItemReferBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvName;

  protected ItemReferBinding(@Nullable DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView ivAvatar, TextView tvContent, TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAvatar = ivAvatar;
    this.tvContent = tvContent;
    this.tvName = tvName;
  }
}
