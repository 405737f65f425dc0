package com.synevik.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

/**
 * The back-end, Java-based binding of item_hckb_search_header.xml.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class ItemHckbSearchHeaderBinding implements ViewBinding {
  // Layout root; getRootLayout and getRoot both return this field.
  @NonNull
  private AppCompatTextView rootView;

  @NonNull
  public AppCompatTextView getRootLayout() {
    return rootView;
  }

  // Same view as getRootLayout, widened to View as ViewBinding requires.
  @Override
  @NonNull
  public View getRoot() {
    return getRootLayout();
  }
}
