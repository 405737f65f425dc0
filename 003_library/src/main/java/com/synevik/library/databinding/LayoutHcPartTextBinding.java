/*
 * Binds the text-part layout, holding only its root as a plain View. inflate creates the tree from
 * R.layout.layout_hc_part_text detached and attaches it on request. bind then null-checks the root
 * and wraps it.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.synevik.library.R;

/**
 * Binding of layout_hc_part_text.xml
 */
public final class LayoutHcPartTextBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private LayoutHcPartTextBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcPartTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the layout root as the return value; parent only supplies its LayoutParams.
    View root = inflater.inflate(R.layout.layout_hc_part_text, parent, false);
    if (attachToParent) {
      // parent has to be non-null in this branch.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcPartTextBinding bind(@NonNull View rootView) {
    // The only guard against a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The cast to View cannot fail, so any view type is accepted as root.
    return new LayoutHcPartTextBinding((View) rootView);
  }
}
