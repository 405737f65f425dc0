package com.synevik.library.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Exposes only the root RelativeLayout; this binding holds no child views.
 */
public final class FragmentHcMediaPickerBinding implements ViewBinding {
  private RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
