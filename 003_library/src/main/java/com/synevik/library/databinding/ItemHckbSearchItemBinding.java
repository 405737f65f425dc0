/*
 * Wraps a search item view whose root is an HcOptRoundCardView and gives typed access to its
 * description, icon and title children. bind casts the root, looks up each child by id in a fixed
 * order, and then either builds the binding or throws, naming the first child it could not find.
 */
package com.synevik.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView;

public final class ItemHckbSearchItemBinding implements ViewBinding {
  @NonNull
  private final HcOptRoundCardView root;

  /**
   * Refers to the same object as root, because bind passes the cast root view for both.
   */
  @NonNull
  public final HcOptRoundCardView card;

  @NonNull
  public final AppCompatTextView description;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatTextView title;

  private ItemHckbSearchItemBinding(@NonNull HcOptRoundCardView rootView,
      @NonNull HcOptRoundCardView card, @NonNull AppCompatTextView description,
      @NonNull AppCompatImageView icon, @NonNull AppCompatTextView title) {
    this.root = rootView;
    this.card = card;
    this.description = description;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public HcOptRoundCardView getRoot() {
    return root;
  }

  @NonNull
  public static ItemHckbSearchItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      // The card needs no id lookup because the root view itself is the card, so a root of any
      // other type throws ClassCastException here before any id is checked.
      HcOptRoundCardView card = (HcOptRoundCardView) rootView;

      // Each id is stored before its lookup, so a break leaves it naming the view that is missing;
      // findChildViewById returns null when no matching child is found.
      id = R.id.description;
      AppCompatTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemHckbSearchItemBinding((HcOptRoundCardView) rootView, card, description, icon,
          title);
    }
    // Reached only through a break. For example, when title alone is absent, id holds R.id.title
    // and that id's resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
