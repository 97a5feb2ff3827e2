/*
 * Abstract binding for the splash layout with no view fields, so its constructor only passes the
 * component, root and observable-field count to ViewDataBinding.
 */
package com.brinevik.exam.databinding;

import android.view.View;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * 布局 activity_splash 的绑定类（数据绑定编译时本应生成，此处手写）
 * 布局中没有带 id 的控件，不绑定任何变量
 */
public abstract class ActivitySplashBinding extends ViewDataBinding {
  protected ActivitySplashBinding(@Nullable DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
