package androidx.databinding;

/**
 * 数据绑定编译时本应生成的组件接口（此处手写）：应用没有实例方法形式的 BindingAdapter，故为空
 */
public interface DataBindingComponent {
}
