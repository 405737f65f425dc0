package com.synevik.library.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView;

public final class LayoutHcOfflineViewBinding implements ViewBinding {
  /**
   * Binding with an HcOptRoundCardView root and no child views exposed.
   */
  private HcOptRoundCardView rootView;

  @Override
  @NonNull
  public HcOptRoundCardView getRoot() {
    return rootView;
  }
}
