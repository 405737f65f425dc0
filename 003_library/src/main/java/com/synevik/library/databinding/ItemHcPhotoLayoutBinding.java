package com.synevik.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.synevik.library.utils.views.SquareRelativeLayout;

/**
 * The back-end, Java-based binding of item_hc_photo_layout.xml.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class ItemHcPhotoLayoutBinding implements ViewBinding {
  // Layout root; getRootLayout and getRoot both return this field.
  @NonNull
  private SquareRelativeLayout rootView;

  @NonNull
  public SquareRelativeLayout getRootLayout() {
    return rootView;
  }

  // Same view as getRootLayout, widened to View as ViewBinding requires.
  @Override
  @NonNull
  public View getRoot() {
    return getRootLayout();
  }
}
