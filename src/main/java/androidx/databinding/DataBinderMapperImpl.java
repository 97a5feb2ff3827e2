/*
 * Merged data binding mapper whose constructor registers the app's own mapper so that the app's
 * layouts can be resolved.
 */
package androidx.databinding;

/**
 * 应用的合并映射类（数据绑定编译时本应生成，此处手写）
 * DataBindingUtil 按此类名加载；加入应用自己的映射，其依赖（collectDependencies）由 addMapper 一并加入
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.brinevik.exam.DataBinderMapperImpl());
  }
}
