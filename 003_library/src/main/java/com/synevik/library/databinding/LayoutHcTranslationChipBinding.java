/*
 * Wraps the inflated layout_hc_translation_chip view, whose single root is a Material Chip, giving
 * callers a typed getRoot; inflate builds the view and passes it to bind.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.Chip;
import com.synevik.library.R;

/**
 * Binding of layout_hc_translation_chip.xml
 */
public final class LayoutHcTranslationChipBinding implements ViewBinding {
  @NonNull
  private final Chip rootView;

  private LayoutHcTranslationChipBinding(@NonNull Chip rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Chip getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcTranslationChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached; when attachToParent is true the view is added afterwards, and
    // parent, though marked Nullable, must then be non-null.
    View root = inflater.inflate(R.layout.layout_hc_translation_chip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcTranslationChipBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The cast is unchecked, so a root that is not a Chip throws ClassCastException.
    return new LayoutHcTranslationChipBinding((Chip) rootView);
  }
}
