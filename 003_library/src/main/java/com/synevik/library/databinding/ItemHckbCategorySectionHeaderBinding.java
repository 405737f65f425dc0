/*
 * Binds a section header whose root is itself an HcOptRoundCardView containing an indicator view
 * and a title. Only bind creates instances, from a root the caller inflated. It casts the root,
 * then finds sectionIndicator and sectionTitle in that order, throwing with the first missing ID.
 */
package com.synevik.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView;

/**
 * The back-end, Java-based binding of item_hckb_category_section_header.xml.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class ItemHckbCategorySectionHeaderBinding implements ViewBinding {
  @NonNull
  private final HcOptRoundCardView rootView;

  // This is the same object as rootView: bind uses the cast root as the card instead of looking up
  // a child.
  @NonNull
  public final HcOptRoundCardView sectionCard;

  @NonNull
  public final View sectionIndicator;

  @NonNull
  public final AppCompatTextView sectionTitle;

  private ItemHckbCategorySectionHeaderBinding(@NonNull HcOptRoundCardView rootView,
      @NonNull HcOptRoundCardView sectionCard, @NonNull View sectionIndicator,
      @NonNull AppCompatTextView sectionTitle) {
    this.rootView = rootView;
    this.sectionCard = sectionCard;
    this.sectionIndicator = sectionIndicator;
    this.sectionTitle = sectionTitle;
  }

  @NonNull
  public HcOptRoundCardView getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public static ItemHckbCategorySectionHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId:
    {
      // This cast runs before any lookup, so a root of the wrong type throws ClassCastException
      // before a missing child can be reported.
      final HcOptRoundCardView sectionCard = (HcOptRoundCardView) rootView;
      id = R.id.sectionIndicator;
      final View sectionIndicator = ViewBindings.findChildViewById(rootView, id);
      if (sectionIndicator != null) {
        id = R.id.sectionTitle;
        final AppCompatTextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
        if (sectionTitle == null) {
          break missingId;
        }

        return new ItemHckbCategorySectionHeaderBinding((HcOptRoundCardView) rootView, sectionCard, sectionIndicator, sectionTitle);
      }
    }
    // id still holds the failed lookup's ID. For example, if sectionIndicator is found but
    // sectionTitle is not, the message names sectionTitle.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
