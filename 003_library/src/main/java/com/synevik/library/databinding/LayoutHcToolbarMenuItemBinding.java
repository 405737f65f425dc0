/*
 * Wraps the layout_hc_toolbar_menu_item layout, whose root is a FrameLayout; no child views are
 * bound, so getRoot is the only way in.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.synevik.library.R;

/**
 * Binding of layout_hc_toolbar_menu_item.xml
 */
public final class LayoutHcToolbarMenuItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private LayoutHcToolbarMenuItemBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcToolbarMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params during inflation; the root is added in the next step when
    // attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.layout_hc_toolbar_menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcToolbarMenuItemBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException naming rootView; a non-null root that is
    // not a FrameLayout fails at the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new LayoutHcToolbarMenuItemBinding((FrameLayout) rootView);
  }
}
