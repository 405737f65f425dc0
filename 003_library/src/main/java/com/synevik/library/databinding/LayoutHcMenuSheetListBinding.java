/*
 * Wraps the HcOptRoundCardView root of its layout and nothing else. inflate creates the card,
 * optionally adds it to parent, and passes it to bind.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.synevik.library.R;
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView;

/**
 * Binding of layout_hc_menu_sheet_list.xml
 */
public final class LayoutHcMenuSheetListBinding implements ViewBinding {
  @NonNull
  private final HcOptRoundCardView rootView;

  private LayoutHcMenuSheetListBinding(@NonNull HcOptRoundCardView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public HcOptRoundCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcMenuSheetListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the card itself; inflating straight into
    // parent would return parent instead.
    View root = inflater.inflate(R.layout.layout_hc_menu_sheet_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcMenuSheetListBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Casts to HcOptRoundCardView, so any other root type throws ClassCastException.
    return new LayoutHcMenuSheetListBinding((HcOptRoundCardView) rootView);
  }
}
