/*
 * Wraps a LinearLayout row that holds an image view and a text view, giving typed access to both.
 * The constructor is private, so instances come only from the static factories. inflate builds the
 * view tree from the layout resource and hands it to bind. bind looks up each required child by ID
 * and throws if one is absent, so a constructed binding always has both fields set.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;

/**
 * The back-end, Java-based binding of item_hc_bottom_popup_menu.xml.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class ItemHcBottomPopupMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatTextView text;

  private ItemHcBottomPopupMenuBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView icon, @NonNull AppCompatTextView text) {
    this.rootView = rootView;
    this.icon = icon;
    this.text = text;
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  // The parent is given to the inflater only for layout parameters, with attach left false, and
  // the view is added by hand afterwards; attachToParent true therefore needs a non-null parent.
  @NonNull
  public static ItemHcBottomPopupMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    final View root = inflater.inflate(R.layout.item_hc_bottom_popup_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHcBottomPopupMenuBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching. When a child is null, the code after this
    // labelled block reports exactly that ID. Leaving the block without a return means the icon
    // lookup failed.
    missingId:
    {
      id = R.id.icon;
      final AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon != null) {
        id = R.id.text;
        final AppCompatTextView text = ViewBindings.findChildViewById(rootView, id);
        if (text == null) {
          break missingId;
        }

        return new ItemHcBottomPopupMenuBinding((LinearLayout) rootView, icon, text);
      }
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
