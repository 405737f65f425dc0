/*
 * Wraps an HcExpandableLayout that serves as the parent of a merge layout. inflate adds the
 * layout's views straight into parent and then binds parent itself, so there is no separate
 * inflated root.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.synevik.library.R;
import com.synevik.library.utils.views.expandablelayout.HcExpandableLayout;

/**
 * Binding of layout_hc_input_view.xml
 */
public final class LayoutHcInputViewBinding implements ViewBinding {
  @NonNull
  private final HcExpandableLayout rootView;

  private LayoutHcInputViewBinding(@NonNull HcExpandableLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public HcExpandableLayout getRoot() {
    return rootView;
  }

  /** Inflates the merge layout into parent and binds parent. */
  @NonNull
  public static LayoutHcInputViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The inflated children are added to parent and parent becomes the root, so parent must be
    // non-null and must be an HcExpandableLayout, or the cast in bind throws.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.layout_hc_input_view, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutHcInputViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new LayoutHcInputViewBinding((HcExpandableLayout) rootView);
  }
}
