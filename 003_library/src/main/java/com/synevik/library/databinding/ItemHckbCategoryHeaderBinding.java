/*
 * Binds a category header whose LinearLayout root holds a description and a title TextView. Only
 * bind creates instances, from a root the caller inflated. It looks up categoryDescription first
 * and then categoryTitle, and throws naming the first one absent.
 */
package com.synevik.library.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;

/**
 * The back-end, Java-based binding of item_hckb_category_header.xml.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class ItemHckbCategoryHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView title;

  private ItemHckbCategoryHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView description, @NonNull TextView title) {
    this.rootView = rootView;
    this.description = description;
    this.title = title;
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

  @NonNull
  public static ItemHckbCategoryHeaderBinding bind(@NonNull View rootView) {
    int id;
    // id holds the ID currently being searched for, so a break, or falling off the end after a
    // missing description, leaves the right ID for the throw below.
    missingId:
    {
      id = R.id.categoryDescription;
      final TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description != null) {
        id = R.id.categoryTitle;
        final TextView title = ViewBindings.findChildViewById(rootView, id);
        if (title == null) {
          break missingId;
        }

        return new ItemHckbCategoryHeaderBinding((LinearLayout) rootView, description, title);
      }
    }
    // For example, when categoryDescription is found but categoryTitle is not, the message names
    // categoryTitle.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
