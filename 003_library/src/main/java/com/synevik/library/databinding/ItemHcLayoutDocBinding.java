package com.synevik.library.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * The back-end, Java-based binding of item_hc_layout_doc.xml.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class ItemHcLayoutDocBinding implements ViewBinding {
  // Layout root; getRootLayout and getRoot both return this field.
  @NonNull
  private RelativeLayout rootView;

  @NonNull
  public RelativeLayout getRootLayout() {
    return rootView;
  }

  // Same view as getRootLayout, widened to View for ViewBinding.
  @Override
  @NonNull
  public View getRoot() {
    return getRootLayout();
  }
}
