package com.synevik.library.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * The back-end, Java-based binding of item_hc_missing_translation.xml.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class ItemHcMissingTranslationBinding implements ViewBinding {
  // Layout root; getRootLayout and getRoot both return this field.
  @NonNull
  private TextView rootView;

  @NonNull
  public TextView getRootLayout() {
    return rootView;
  }

  // Same view as getRootLayout, widened to View for ViewBinding.
  @Override
  @NonNull
  public View getRoot() {
    return getRootLayout();
  }
}
