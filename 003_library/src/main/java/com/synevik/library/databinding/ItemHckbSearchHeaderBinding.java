/*
 * Wraps a search header layout whose root is a single AppCompatTextView, returned directly by
 * getRoot. inflate builds it from the layout resource and passes it to bind, which rejects null
 * and casts.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.synevik.library.R;

/**
 * Binding of item_hckb_search_header.xml
 */
public final class ItemHckbSearchHeaderBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  private ItemHckbSearchHeaderBinding(@NonNull AppCompatTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  /**
   * attachToParent true requires a non-null parent, because the view is inflated with attach false
   * and then added by hand.
   */
  @NonNull
  public static ItemHckbSearchHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_hckb_search_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHckbSearchHeaderBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at runtime, so null is refused explicitly. A root of
    // another view type fails at the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ItemHckbSearchHeaderBinding((AppCompatTextView) rootView);
  }
}
