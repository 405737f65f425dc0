/*
 * Binds a layout whose root is itself the date text view, so rootView and hcDateText always refer
 * to the same object and bind needs no child lookup.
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

public final class ItemHcMsgTimeBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  @NonNull
  public final AppCompatTextView hcDateText;

  private ItemHcMsgTimeBinding(@NonNull AppCompatTextView rootView,
      @NonNull AppCompatTextView hcDateText) {
    this.rootView = rootView;
    this.hcDateText = hcDateText;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHcMsgTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHcMsgTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_hc_msg_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHcMsgTimeBinding bind(@NonNull View rootView) {
    // With no id lookup to catch a bad argument, this explicit check makes a null root fail with a
    // NullPointerException named rootView before the cast runs.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the inflated root is not an AppCompatTextView.
    AppCompatTextView hcDateText = (AppCompatTextView) rootView;

    return new ItemHcMsgTimeBinding((AppCompatTextView) rootView, hcDateText);
  }
}
