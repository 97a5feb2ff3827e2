/*
 * Concrete splash binding that looks up no views and tracks no observable fields, so every binding
 * hook is an empty or false-returning stub.
 */
package com.brinevik.exam.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * ActivitySplashBinding 的实现：只查找控件，没有数据绑定（BR 只有 _all）
 */
public class ActivitySplashBindingImpl extends ActivitySplashBinding {
  public ActivitySplashBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // No observable fields are registered, so onFieldChange has nothing to report.
    super(bindingComponent, root, 0);
    // 与生成代码一致：检查过的根布局 tag（layout/activity_splash_0）清空，绑定对象挂到根布局上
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
    // Every variable id is rejected, so setting a variable on this binding has no effect.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }
}
