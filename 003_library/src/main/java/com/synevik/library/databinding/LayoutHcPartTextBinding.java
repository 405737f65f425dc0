package com.synevik.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutHcPartTextBinding implements ViewBinding {
  /**
   * Binding with a plain View root and no child views exposed.
   */
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
