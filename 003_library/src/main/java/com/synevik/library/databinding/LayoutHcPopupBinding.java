/*
 * Binds the popup layout and exposes only its root as a plain View. inflate creates the tree from
 * R.layout.layout_hc_popup detached, attaches it on request and wraps it through bind.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.synevik.library.R;

/**
 * Binding of layout_hc_popup.xml
 */
public final class LayoutHcPopupBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private LayoutHcPopupBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the popup's own root, not parent.
    View root = inflater.inflate(R.layout.layout_hc_popup, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcPopupBinding bind(@NonNull View rootView) {
    // Rejects null before wrapping, since the cast to View accepts anything.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new LayoutHcPopupBinding((View) rootView);
  }
}
