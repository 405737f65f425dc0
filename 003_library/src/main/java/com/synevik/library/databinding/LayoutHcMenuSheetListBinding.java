package com.synevik.library.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView;

/**
 * Exposes only the HcOptRoundCardView root and binds no child views.
 */
public final class LayoutHcMenuSheetListBinding implements ViewBinding {
  @NonNull
  private HcOptRoundCardView root;

  @Override
  @NonNull
  public HcOptRoundCardView getRoot() {
    return root;
  }
}
