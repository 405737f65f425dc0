package com.synevik.library.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * The back-end, Java-based binding of item_hc_msg_othr.xml.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class ItemHcMsgOthrBinding implements ViewBinding {
  // Layout root; getRootLayout and getRoot both return this field.
  @NonNull
  private LinearLayout rootView;

  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  // Same view as getRootLayout, widened to View for ViewBinding.
  @Override
  @NonNull
  public View getRoot() {
    return getRootLayout();
  }
}
