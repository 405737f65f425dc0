/*
 * Wraps the test data dialog layout, a CardView root with no child views bound, so only the root
 * is held.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.synevik.library.R;

/**
 * Binding of dialog_hc_test_data.xml
 */
public final class DialogHcTestDataBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  private DialogHcTestDataBinding(@NonNull CardView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHcTestDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced off so bind receives the inflated root. A true attachToParent requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_hc_test_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHcTestDataBinding bind(@NonNull View rootView) {
    // This is the only check bind makes, since there are no children to find.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException if the root is not a CardView.
    return new DialogHcTestDataBinding((CardView) rootView);
  }
}
