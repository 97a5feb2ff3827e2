/*
 * Maps the layout resources of this module to their generated binding classes, and maps view tags
 * back to those layouts. getDataBinder turns a resource id into a small internal number through
 * INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag string, then builds the binding.
 * getLayoutId goes the other way through InnerLayoutIdLookup. The two tables and the tag strings
 * in the switch must be kept in step: a layout added to only one of them gives null or an
 * exception. collectDependencies adds the mappers of two library modules.
 */
package com.brinevik.exam;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brinevik.exam.databinding.ActivitySplashBindingImpl;
import com.brinevik.exam.databinding.ItemExamBindingImpl;
import com.brinevik.exam.databinding.ItemExamOtherTimePlanBindingImpl;
import com.brinevik.exam.databinding.ItemExamSpinnerBindingImpl;
import com.brinevik.exam.databinding.ItemNotificationBindingImpl;
import com.brinevik.exam.databinding.ItemOpinionImgBindingImpl;
import com.brinevik.exam.databinding.ItemReferBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 在DataBinding编译的过程中，自动会创建 DataBinderMapperImpl 类
 * 此类表示映射关系，也就是xml、id、ViewBinding之间的映射关系
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The internal numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0
   * is kept to mean a layout this mapper does not know.
   */
  private static final int LAYOUT_ACTIVITYSPLASH = 1;

  private static final int LAYOUT_ITEMEXAM = 2;

  private static final int LAYOUT_ITEMEXAMOTHERTIMEPLAN = 3;

  private static final int LAYOUT_ITEMEXAMSPINNER = 4;

  private static final int LAYOUT_ITEMNOTIFICATION = 5;

  private static final int LAYOUT_ITEMOPINIONIMG = 6;

  private static final int LAYOUT_ITEMREFER = 7;

  // 资源布局 ID 到内部布局编号的映射
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    // R文件中找到的资源的ID和layoutId能够映射上
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_exam, LAYOUT_ITEMEXAM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_exam_other_time_plan, LAYOUT_ITEMEXAMOTHERTIMEPLAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_exam_spinner, LAYOUT_ITEMEXAMSPINNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_notification, LAYOUT_ITEMNOTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_opinion_img, LAYOUT_ITEMOPINIONIMG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_refer, LAYOUT_ITEMREFER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id missing from the table gives 0, which skips the block and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is the string "layout/<name>_0". For example, R.layout.item_exam maps to 2 and
      // takes the LAYOUT_ITEMEXAM case, where only the tag "layout/item_exam_0" builds
      // ItemExamBindingImpl.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose view has no tag is an error here, not a null result.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYSPLASH: {
          if("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          // A tag that does not match the layout is rejected rather than bound to the wrong class.
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMEXAM: {
          if("layout/item_exam_0".equals(tag)) {
            return new ItemExamBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_exam is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMEXAMOTHERTIMEPLAN: {
          if("layout/item_exam_other_time_plan_0".equals(tag)) {
            return new ItemExamOtherTimePlanBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_exam_other_time_plan is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMEXAMSPINNER: {
          if("layout/item_exam_spinner_0".equals(tag)) {
            return new ItemExamSpinnerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_exam_spinner is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNOTIFICATION: {
          if("layout/item_notification_0".equals(tag)) {
            return new ItemNotificationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_notification is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMOPINIONIMG: {
          if("layout/item_opinion_img_0".equals(tag)) {
            return new ItemOpinionImgBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_opinion_img is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMREFER: {
          if("layout/item_refer_0".equals(tag)) {
            return new ItemReferBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_refer is invalid. Received: " + tag);
        }
      }
    }
    // This is reached only when the layout id is not in the table.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This is the variant for a layout with several root views. A null or empty array returns null
    // before the tag is read from views[0].
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so a known layout whose first view has a tag still ends in null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  // DataBinderMapper基类中通过该方法来获取layout的id
  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0, the same "not found" value that getDataBinder
    // checks for.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is registered, so any other id gets null from SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list has a capacity of 2, matching the two library mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }
  /**
   * As a nested static class, it fills its table only the first time it is used.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      // Each key must equal the tag string tested in getDataBinder for the same layout, or the two
      // directions disagree.
      sKeys.put("layout/activity_splash_0", com.brinevik.exam.R.layout.activity_splash);
      sKeys.put("layout/item_exam_0", com.brinevik.exam.R.layout.item_exam);
      sKeys.put("layout/item_exam_other_time_plan_0", com.brinevik.exam.R.layout.item_exam_other_time_plan);
      sKeys.put("layout/item_exam_spinner_0", com.brinevik.exam.R.layout.item_exam_spinner);
      sKeys.put("layout/item_notification_0", com.brinevik.exam.R.layout.item_notification);
      sKeys.put("layout/item_opinion_img_0", com.brinevik.exam.R.layout.item_opinion_img);
      sKeys.put("layout/item_refer_0", com.brinevik.exam.R.layout.item_refer);
    }
  }
}
