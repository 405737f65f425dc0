/*
 * Wraps the root RelativeLayout of fragment_hc_media_picker. No child views are bound by id, so
 * bind only rejects null and casts the root, and getRoot returns it typed as RelativeLayout.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.synevik.library.R;

/**
 * Binding of fragment_hc_media_picker.xml
 */
public final class FragmentHcMediaPickerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private FragmentHcMediaPickerBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHcMediaPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the root comes back itself; parent, when given, only shapes its
    // layout params unless attachToParent adds it below.
    View root = inflater.inflate(R.layout.fragment_hc_media_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHcMediaPickerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException if the root is not a RelativeLayout.
    return new FragmentHcMediaPickerBinding((RelativeLayout) rootView);
  }
}
