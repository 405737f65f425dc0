/*
 * Wraps the ssr_classic_header_footer layout and exposes only its root, which is typed as plain
 * View, so any kind of root view is accepted.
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
 * Binding of ssr_classic_header_footer.xml
 */
public final class SsrClassicHeaderFooterBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private SsrClassicHeaderFooterBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SsrClassicHeaderFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with parent used only for layout params; attachToParent true then adds
    // the root to parent, which must be non-null.
    View root = inflater.inflate(R.layout.ssr_classic_header_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SsrClassicHeaderFooterBinding bind(@NonNull View rootView) {
    // The only check: a null root throws a NullPointerException naming rootView, and the cast
    // below cannot fail because it is to View.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new SsrClassicHeaderFooterBinding((View) rootView);
  }
}
