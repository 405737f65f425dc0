/*
 * Wraps the root FrameLayout of fragment_hc_media_folder_picker. No children are bound by id, so
 * bind just rejects a null root and casts it, and the binding exposes nothing beyond getRoot.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.synevik.library.R;

/**
 * Binding of fragment_hc_media_folder_picker.xml
 */
public final class FragmentHcMediaFolderPickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentHcMediaFolderPickerBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHcMediaFolderPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_hc_media_folder_picker, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHcMediaFolderPickerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root of another type throws ClassCastException here.
    return new FragmentHcMediaFolderPickerBinding((FrameLayout) rootView);
  }
}
