/*
 * Wraps the RelativeLayout root of a document item with no child references. inflate builds it
 * from the layout resource and passes it to bind, which checks for null and casts.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.synevik.library.R;

/**
 * Binding of item_hc_layout_doc.xml
 */
public final class ItemHcLayoutDocBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private ItemHcLayoutDocBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The layout is inflated with attach false and added by hand, so attachToParent true needs a
   * non-null parent.
   */
  @NonNull
  public static ItemHcLayoutDocBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_hc_layout_doc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHcLayoutDocBinding bind(@NonNull View rootView) {
    // The annotation does not stop a null at runtime, hence this explicit check; a root that is
    // not a RelativeLayout throws ClassCastException at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ItemHcLayoutDocBinding((RelativeLayout) rootView);
  }
}
