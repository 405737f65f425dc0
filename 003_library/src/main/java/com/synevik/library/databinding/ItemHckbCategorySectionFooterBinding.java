/*
 * Binds a section footer whose FrameLayout root holds a card and a title. There is no inflate
 * here, so the caller inflates the layout and passes its root to bind. bind finds footerCard, then
 * footerTitle, and throws naming the first missing one, so each instance has both set.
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
 * The back-end, Java-based binding of item_hckb_category_section_footer.xml.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class ItemHckbCategorySectionFooterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final HcOptRoundCardView footerCard;

  @NonNull
  public final AppCompatTextView footerTitle;

  private ItemHckbCategorySectionFooterBinding(@NonNull FrameLayout rootView,
      @NonNull HcOptRoundCardView footerCard, @NonNull AppCompatTextView footerTitle) {
    this.rootView = rootView;
    this.footerCard = footerCard;
    this.footerTitle = footerTitle;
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
  public static ItemHckbCategorySectionFooterBinding bind(@NonNull View rootView) {
    int id;
    // The ID is written before each lookup, so leaving the block early keeps the failing ID.
    // Reaching its end without a return means footerCard itself was missing.
    missingId:
    {
      id = R.id.footerCard;
      final HcOptRoundCardView footerCard = ViewBindings.findChildViewById(rootView, id);
      if (footerCard != null) {
        id = R.id.footerTitle;
        final AppCompatTextView footerTitle = ViewBindings.findChildViewById(rootView, id);
        if (footerTitle == null) {
          break missingId;
        }

        // The FrameLayout cast happens only after both children are found; a root of another type
        // throws ClassCastException here.
        return new ItemHckbCategorySectionFooterBinding((FrameLayout) rootView, footerCard, footerTitle);
      }
    }
    // For example, if footerCard is found but footerTitle is not, id is R.id.footerTitle and the
    // message names that resource.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
