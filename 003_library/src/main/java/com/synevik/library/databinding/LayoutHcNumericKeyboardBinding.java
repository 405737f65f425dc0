/*
 * Binds the numeric keyboard layout, exposing just its ConstraintLayout root. inflate creates the
 * tree from R.layout.layout_hc_numeric_keyboard detached, adds it to parent when asked, then calls
 * bind. bind rejects null and casts the root, throwing ClassCastException for any other root type.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.synevik.library.R;

/**
 * Binding of layout_hc_numeric_keyboard.xml
 */
public final class LayoutHcNumericKeyboardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private LayoutHcNumericKeyboardBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcNumericKeyboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps the layout root as the return value; parent only shapes its
    // LayoutParams.
    View root = inflater.inflate(R.layout.layout_hc_numeric_keyboard, parent, false);
    if (attachToParent) {
      // Requires a non-null parent in this branch.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcNumericKeyboardBinding bind(@NonNull View rootView) {
    // Rejects a null root explicitly, because the cast below accepts null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new LayoutHcNumericKeyboardBinding((ConstraintLayout) rootView);
  }
}
