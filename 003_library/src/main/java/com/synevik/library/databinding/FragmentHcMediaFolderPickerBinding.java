package com.synevik.library.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Exposes only the root FrameLayout; this binding holds no child views.
 */
public final class FragmentHcMediaFolderPickerBinding implements ViewBinding {
  private FrameLayout rootView;

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
