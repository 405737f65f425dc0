package com.synevik.library.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Video message layout
 *
 */
public final class LayoutHcMsgVideoBinding implements ViewBinding {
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
