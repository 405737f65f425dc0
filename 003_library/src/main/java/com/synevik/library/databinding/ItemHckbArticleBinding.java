/*
 * Binds an article item already inflated by the caller. The only factory is bind, so the caller
 * must inflate the layout and pass its FrameLayout root. bind resolves the description, title and
 * card by ID in that order and throws naming the first one missing, so every instance holds all
 * three.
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
 * The back-end, Java-based binding of item_hckb_article.xml.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class ItemHckbArticleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView description;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final HcOptRoundCardView card;

  private ItemHckbArticleBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView description, @NonNull AppCompatTextView title,
      @NonNull HcOptRoundCardView card) {
    this.rootView = rootView;
    this.description = description;
    this.title = title;
    this.card = card;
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
  public static ItemHckbArticleBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so breaking out of the block leaves it naming the failed
    // child. Finishing the block without returning means articleDescription was missing.
    missingId:
    {
      // The description and title fields are looked up under the IDs articleDescription and
      // articleTitle, not under their field names.
      id = R.id.articleDescription;
      final AppCompatTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description != null) {
        id = R.id.articleTitle;
        final AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
        if (title == null) {
          break missingId;
        }

        id = R.id.card;
        final HcOptRoundCardView card = ViewBindings.findChildViewById(rootView, id);
        if (card == null) {
          break missingId;
        }

        return new ItemHckbArticleBinding((FrameLayout) rootView, description, title, card);
      }
    }
    // For example, if articleDescription and articleTitle are found but card is not, id holds
    // R.id.card and the message names that resource.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
