/*
 * Maps no layouts at all: every lookup answers null or 0 and it lists no further mappers, so data
 * binding finds nothing through it.
 */
package com.chad.library;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseRecyclerViewAdapterHelper 的映射类（数据绑定编译时本应生成，此处手写）
 * 该库没有数据绑定布局：任何布局都不认识
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Null means no binding class exists for any layout id.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // 0 means no layout is known for any tag.
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // An empty list, so no further mappers are consulted through this one.
    return new ArrayList<DataBinderMapper>(0);
  }
}
