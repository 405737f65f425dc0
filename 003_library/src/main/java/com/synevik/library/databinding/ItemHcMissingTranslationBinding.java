/*
 * Wraps a layout whose root is a single TextView with no child references. inflate builds it from
 * the layout resource and passes it to bind, which rejects null and casts.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.synevik.library.R;

/**
 * Binding of item_hc_missing_translation.xml
 */
public final class ItemHcMissingTranslationBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemHcMissingTranslationBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  /**
   * attachToParent true requires a non-null parent, because the view is inflated with attach false
   * and added by hand.
   */
  @NonNull
  public static ItemHcMissingTranslationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_hc_missing_translation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHcMissingTranslationBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not checked at runtime, so null is refused explicitly. A root of
    // another view type throws ClassCastException at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ItemHcMissingTranslationBinding((TextView) rootView);
  }
}
