/*
 * Gives typed access to the layout_hc_welcome_view layout, a CardView holding a TextView and an
 * AVLoadingIndicatorView. inflate inflates the layout and passes the root to bind. bind looks up
 * the two children by id and throws a NullPointerException naming the first one it cannot find.
 * The container field and getRoot return the same CardView.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.indicator.AVLoadingIndicatorView;

public final class LayoutHcWelcomeViewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView welcomeMessageText;

  @NonNull
  public final AVLoadingIndicatorView progressWaiting;

  /**
   * Same object as the root view, not a separate child with its own id.
   */
  @NonNull
  public final CardView container;

  private LayoutHcWelcomeViewBinding(@NonNull CardView rootView,
      @NonNull TextView welcomeMessageText, @NonNull AVLoadingIndicatorView progressWaiting,
      @NonNull CardView container) {
    this.rootView = rootView;
    this.welcomeMessageText = welcomeMessageText;
    this.progressWaiting = progressWaiting;
    this.container = container;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcWelcomeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_hc_welcome_view, parent, false);
    // With attachToParent true, parent must be non-null for addView to succeed.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a CardView, or the casts below throw ClassCastException; the text view is
   * looked up before the indicator, so if both are absent the error names
   * synevikChatWelcomeMessageText.
   */
  @NonNull
  public static LayoutHcWelcomeViewBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.synevikChatWelcomeMessageText;
      TextView welcomeMessageText = ViewBindings.findChildViewById(rootView, id);
      if (welcomeMessageText == null) {
        break missingId;
      }

      id = R.id.progress_waiting;
      AVLoadingIndicatorView progressWaiting = ViewBindings.findChildViewById(rootView, id);
      if (progressWaiting == null) {
        break missingId;
      }

      // Cast rather than looked up, since findChildViewById searches only below rootView and
      // cannot return the root.
      CardView container = (CardView) rootView;

      return new LayoutHcWelcomeViewBinding((CardView) rootView, welcomeMessageText,
          progressWaiting, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
