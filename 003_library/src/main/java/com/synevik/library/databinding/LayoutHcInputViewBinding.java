package com.synevik.library.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.synevik.library.utils.views.expandablelayout.HcExpandableLayout;

/**
 * Exposes only the HcExpandableLayout root and binds no child views.
 */
public final class LayoutHcInputViewBinding implements ViewBinding {
  @NonNull
  private HcExpandableLayout root;

  @Override
  @NonNull
  public HcExpandableLayout getRoot() {
    return root;
  }
}
