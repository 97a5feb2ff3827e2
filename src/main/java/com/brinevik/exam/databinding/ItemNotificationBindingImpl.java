/*
 * Concrete notification item binding that resolves its four views by id in the parent's parameter
 * order and registers no observable fields.
 */
package com.brinevik.exam.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.brinevik.exam.R;

/**
 * ItemNotificationBinding 的实现：只查找控件，没有数据绑定（BR 只有 _all）
 */
public class ItemNotificationBindingImpl extends ItemNotificationBinding {
  public ItemNotificationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Each id must exist in the inflated layout, because findViewById returns null for a missing
    // id while these fields are declared non-null.
    super(bindingComponent, root, 0
        , (ImageView) root.findViewById(R.id.ivNew)
        , (ImageView) root.findViewById(R.id.ivRead)
        , (TextView) root.findViewById(R.id.tvContent)
        , (TextView) root.findViewById(R.id.tvTitle));
    // 与生成代码一致：检查过的根布局 tag（layout/item_notification_0）清空，绑定对象挂到根布局上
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
    // Any variable id is turned down, and the binding stays unchanged.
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
