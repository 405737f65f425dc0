/*
 * Wraps a system-message layout whose root is a single AppCompatTextView. inflate builds it from
 * the layout resource and passes it to bind, which rejects null and casts, exposing the text view
 * directly through getRoot.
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
 * Binding of item_hc_msg_system.xml
 */
public final class ItemHcMsgSystemBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  private ItemHcMsgSystemBinding(@NonNull AppCompatTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  /**
   * attachToParent true requires a non-null parent, since the view is inflated with attach false
   * and then added by hand.
   */
  @NonNull
  public static ItemHcMsgSystemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_hc_msg_system, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHcMsgSystemBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced when the code runs, so null is refused explicitly; a root that is
    // not an AppCompatTextView fails at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ItemHcMsgSystemBinding((AppCompatTextView) rootView);
  }
}
