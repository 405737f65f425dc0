package com.synevik.library.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Quote item
 *
 */
public final class LayoutHcQuoteItemBinding implements ViewBinding {
  /**
   * Binding with a ConstraintLayout root and no child views exposed.
   */
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
