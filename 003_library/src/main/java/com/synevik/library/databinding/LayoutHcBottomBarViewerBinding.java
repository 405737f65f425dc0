/*
 * Exposes only the FrameLayout root of its layout. inflate creates that root and optionally
 * attaches it, and bind validates and casts it, with no child lookups on either path.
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
 * Binding of layout_hc_bottom_bar_viewer.xml
 */
public final class LayoutHcBottomBarViewerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private LayoutHcBottomBarViewerBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcBottomBarViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_hc_bottom_bar_viewer, parent, false);
    if (attachToParent) {
      // Adding the view after inflation, instead of inflating with attachToRoot true, keeps the
      // inflated root as the returned view rather than the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcBottomBarViewerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException for any root that is not a FrameLayout.
    return new LayoutHcBottomBarViewerBinding((FrameLayout) rootView);
  }
}
