/*
 * Abstract binding for the opinion image item that holds a close ImageView and an image ImageView.
 * The subclass constructor sets both after ViewDataBinding receives the root, and no data
 * variables are declared.
 */
package com.brinevik.exam.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * 布局 item_opinion_img 的绑定类（数据绑定编译时本应生成，此处手写）
 * 每个带 id 的控件一个字段，不绑定任何变量
 */
public abstract class ItemOpinionImgBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivImage;

  protected ItemOpinionImgBinding(@Nullable DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView ivClose, ImageView ivImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.ivImage = ivImage;
  }
}
