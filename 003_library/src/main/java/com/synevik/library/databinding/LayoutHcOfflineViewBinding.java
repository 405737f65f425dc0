/*
 * Binds the offline banner layout, whose HcOptRoundCardView root is exposed both as the root and
 * as offlineCard. The banner also holds two image icons and a message text. bind only checks the
 * root for null and casts it. The constructor then fills the three child fields itself with
 * findViewById, so no per-child check is done in bind.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.synevik.library.R;
import com.synevik.library.utils.views.HcTextView;
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView;

/**
 * Binding of layout_hc_offline_view.xml
 */
public final class LayoutHcOfflineViewBinding implements ViewBinding {
  @NonNull
  private final HcOptRoundCardView rootView;

  @NonNull
  public final HcOptRoundCardView offlineCard;

  @NonNull
  public final AppCompatImageView synevikChatOfflineIcon;

  @NonNull
  public final HcTextView synevikChatOfflineMessageText;

  @NonNull
  public final AppCompatImageView synevikChatOfflineCloseIcon;

  private LayoutHcOfflineViewBinding(@NonNull HcOptRoundCardView rootView) {
    this.rootView = rootView;
    // offlineCard and rootView refer to the same view object.
    this.offlineCard = rootView;
    // View.findViewById searches the root and all its descendants, so these children may sit at
    // any depth under the card.
    this.synevikChatOfflineIcon = rootView.findViewById(R.id.synevikChatOfflineIcon);
    this.synevikChatOfflineMessageText = rootView.findViewById(R.id.synevikChatOfflineMessageText);
    this.synevikChatOfflineCloseIcon = rootView.findViewById(R.id.synevikChatOfflineCloseIcon);
  }

  @Override
  @NonNull
  public HcOptRoundCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcOfflineViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the returned view as the card root, which the cast in bind requires.
    View root = inflater.inflate(R.layout.layout_hc_offline_view, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcOfflineViewBinding bind(@NonNull View rootView) {
    // Explicit null check, since casting null to HcOptRoundCardView would not throw.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new LayoutHcOfflineViewBinding((HcOptRoundCardView) rootView);
  }
}
