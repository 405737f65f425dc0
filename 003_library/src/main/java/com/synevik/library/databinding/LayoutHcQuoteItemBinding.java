/*
 * Binds the quote-item layout, exposing only its ConstraintLayout root. inflate creates the tree
 * from R.layout.layout_hc_quote_item detached, attaches it when asked, and passes it to bind. bind
 * null-checks and casts the root.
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
 * Binding of layout_hc_quote_item.xml
 */
public final class LayoutHcQuoteItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private LayoutHcQuoteItemBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcQuoteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the ConstraintLayout root as the returned view, as the cast in bind needs.
    View root = inflater.inflate(R.layout.layout_hc_quote_item, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcQuoteItemBinding bind(@NonNull View rootView) {
    // The cast below would accept null, so this check rejects it.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new LayoutHcQuoteItemBinding((ConstraintLayout) rootView);
  }
}
