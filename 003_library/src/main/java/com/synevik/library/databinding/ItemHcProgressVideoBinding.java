package com.synevik.library.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * The back-end, Java-based binding of item_hc_progress_video.xml.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class ItemHcProgressVideoBinding implements ViewBinding {
  // Layout root; getRootLayout and getRoot both return this field.
  @NonNull
  private FrameLayout rootView;

  @NonNull
  public FrameLayout getRootLayout() {
    return rootView;
  }

  // Same view as getRootLayout, widened to View for ViewBinding.
  @Override
  @NonNull
  public View getRoot() {
    return getRootLayout();
  }
}
