/*
 * Wraps the SquareRelativeLayout root of a folder item and exposes no child views, so the binding
 * carries only the root. inflate creates the view from the layout resource and delegates to bind,
 * which null-checks and casts it.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.synevik.library.R;
import com.synevik.library.utils.views.SquareRelativeLayout;

/**
 * Binding of item_hc_folder_layout.xml
 */
public final class ItemHcFolderLayoutBinding implements ViewBinding {
  @NonNull
  private final SquareRelativeLayout rootView;

  private ItemHcFolderLayoutBinding(@NonNull SquareRelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public SquareRelativeLayout getRoot() {
    return rootView;
  }

  /**
   * attachToParent true requires a non-null parent, because the view is added by hand after
   * inflating with attach false.
   */
  @NonNull
  public static ItemHcFolderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_hc_folder_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHcFolderLayoutBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at runtime, so a null root is rejected here with a message naming
    // the parameter. A root of any other type fails at the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ItemHcFolderLayoutBinding((SquareRelativeLayout) rootView);
  }
}
