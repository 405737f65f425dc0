/*
 * Wraps the ssr_classic_header_footer_horizontal layout and exposes nothing but its root view,
 * typed as View, with no child lookups at all.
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
 * Binding of ssr_classic_header_footer_horizontal.xml
 */
public final class SsrClassicHeaderFooterHorizontalBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private SsrClassicHeaderFooterHorizontalBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SsrClassicHeaderFooterHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only provides layout params during inflation; the addView below runs
    // only when attachToParent is true and then needs a non-null parent.
    View root = inflater.inflate(R.layout.ssr_classic_header_footer_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SsrClassicHeaderFooterHorizontalBinding bind(@NonNull View rootView) {
    // Null is the only input rejected; since the cast is to View, any non-null view yields a
    // binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new SsrClassicHeaderFooterHorizontalBinding((View) rootView);
  }
}
