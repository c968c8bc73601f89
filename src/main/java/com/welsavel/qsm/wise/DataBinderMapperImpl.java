/*
 * Answers data-binding lookups for the app module. It lists the base adapters mapper and the
 * seller module's mapper as dependencies. Its own layout and tag tables are empty, so its binder
 * lookups return null and its layout lookups return 0.
 */
package com.welsavel.qsm.wise;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 2 matches the two mappers added. The list returns them in the order they are
    // added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.welsavel.qsm.wise.seller.DataBinderMapperImpl());
    return result;
  }

  /**
   * This table is empty, so get returns the SparseIntArray default of 0 for every layoutId and the
   * tag checks below never throw.
   */
  private static final SparseIntArray tagRequiredViewIds = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int requiredId = tagRequiredViewIds.get(layoutId);
    if (requiredId > 0) {
      if (view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // No layouts are mapped in this module, so no binding is created here.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The map is empty, so any non-null tag also ends in 0, the same result as a null tag.
    Integer tmpVal = LayoutIdMap.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is mapped, to "_all"; SparseArray.get returns null for any other id.
    String tmpVal = BrIdMap.brIds.get(localId);
    return tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // This guard returns before views[0] is read, so an empty or null array cannot cause an index
    // error.
    if (views == null || views.length == 0) {
      return null;
    }
    int requiredId = tagRequiredViewIds.get(layoutId);
    if (requiredId > 0) {
      if (views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * The holder class is initialised on the first getLayoutId call that reaches it, not when the
   * outer class loads.
   */
  private static class LayoutIdMap {
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }

  private static class BrIdMap {
    static final SparseArray<String> brIds = new SparseArray<String>(1);

    static {
      brIds.put(0, "_all");
    }
  }
}
