/*
 * Wraps the root LinearLayout of fragment_hc_department_select. No child views are bound by id, so
 * bind only null-checks and casts the root, and inflate reduces to inflating the layout and
 * calling bind.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.synevik.library.R;

/**
 * Binding of fragment_hc_department_select.xml
 */
public final class FragmentHcDepartmentSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragmentHcDepartmentSelectBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHcDepartmentSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_hc_department_select, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHcDepartmentSelectBinding bind(@NonNull View rootView) {
    // Null is rejected explicitly even though the parameter is annotated @NonNull.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root that is not a LinearLayout throws ClassCastException here.
    return new FragmentHcDepartmentSelectBinding((LinearLayout) rootView);
  }
}
