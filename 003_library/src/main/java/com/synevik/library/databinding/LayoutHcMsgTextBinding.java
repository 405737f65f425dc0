package com.synevik.library.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Text message layout
 *
 */
public final class LayoutHcMsgTextBinding implements ViewBinding {
  /**
   * Binding with a LinearLayout root and no child views exposed.
   */
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
