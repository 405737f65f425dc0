package com.synevik.library.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.synevik.library.utils.views.toolbar.avatar_view.HCOnlineView;

public final class LayoutHcOnlineItemBinding implements ViewBinding {
  /**
   * Binding with an HCOnlineView root and no child views exposed here.
   */
  private HCOnlineView rootView;

  @Override
  @NonNull
  public HCOnlineView getRoot() {
    return rootView;
  }
}
