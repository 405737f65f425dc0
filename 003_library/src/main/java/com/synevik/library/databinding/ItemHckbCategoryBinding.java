/*
 * Binds a category item whose FrameLayout root holds a card, a description, a title and an
 * indicator view. There is no inflate here, so the caller supplies an already inflated root to
 * bind. bind resolves card, description, indicator and title in that order and throws on the first
 * missing child, so a constructed binding has all four children set.
 */
package com.synevik.library.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView;

/**
 * The back-end, Java-based binding of item_hckb_category.xml.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class ItemHckbCategoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final HcOptRoundCardView card;

  @NonNull
  public final AppCompatTextView description;

  // The indicator is typed only as View, so bind accepts any view type under that ID.
  @NonNull
  public final View indicator;

  @NonNull
  public final AppCompatTextView title;

  private ItemHckbCategoryBinding(@NonNull FrameLayout rootView, @NonNull HcOptRoundCardView card,
      @NonNull AppCompatTextView description, @NonNull View indicator,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.card = card;
    this.description = description;
    this.indicator = indicator;
    this.title = title;
  }

  @NonNull
  public FrameLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public static ItemHckbCategoryBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id first, and a break leaves that ID for the error report
    // below. Leaving the block without a return means the card was not found.
    missingId:
    {
      id = R.id.card;
      final HcOptRoundCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card != null) {
        id = R.id.description;
        final AppCompatTextView description = ViewBindings.findChildViewById(rootView, id);
        if (description == null) {
          break missingId;
        }

        id = R.id.indicator;
        final View indicator = ViewBindings.findChildViewById(rootView, id);
        if (indicator == null) {
          break missingId;
        }

        id = R.id.title;
        final AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
        if (title == null) {
          break missingId;
        }

        // The FrameLayout cast runs only after all four lookups succeed; a root of another type
        // then throws ClassCastException.
        return new ItemHckbCategoryBinding((FrameLayout) rootView, card, description, indicator, title);
      }
    }
    // For example, if card and description are found but indicator is not, id holds R.id.indicator
    // and the message names that resource.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
