package com.synevik.library.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Numeric keyboard
 *
 */
public final class LayoutHcNumericKeyboardBinding implements ViewBinding {
  /**
   * Binding with a ConstraintLayout root and no child views exposed here.
   */
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
