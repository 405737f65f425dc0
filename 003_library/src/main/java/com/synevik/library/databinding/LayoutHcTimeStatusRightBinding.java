/*
 * Binds the right-hand time and status layout, exposing just its LinearLayout root. inflate
 * creates the tree from R.layout.layout_hc_time_status_right detached, optionally attaches it to
 * parent, and calls bind. bind rejects null and casts the root.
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
 * Binding of layout_hc_time_status_right.xml
 */
public final class LayoutHcTimeStatusRightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutHcTimeStatusRightBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcTimeStatusRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false the result is the layout's root, not parent, so bind gets the view it casts.
    View root = inflater.inflate(R.layout.layout_hc_time_status_right, parent, false);
    if (attachToParent) {
      // Dereferences parent, so it must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcTimeStatusRightBinding bind(@NonNull View rootView) {
    // Rejects a null root, since the cast below would not.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new LayoutHcTimeStatusRightBinding((LinearLayout) rootView);
  }
}
