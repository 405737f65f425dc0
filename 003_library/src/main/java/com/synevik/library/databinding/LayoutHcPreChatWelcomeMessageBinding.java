/*
 * Binds the welcome-message card of the pre-chat form. The CardView root is exposed as
 * containerLayout and again as containerCard, and welcomeText is a second name for welcomeMessage.
 * Only bind is offered, so callers inflate the layout themselves. bind casts the root, finds the
 * one text child by id, and throws a NullPointerException naming the id if it is absent.
 */
package com.synevik.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;

/**
 * Welcome message layout
 *
 */
public final class LayoutHcPreChatWelcomeMessageBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView containerLayout;

  @NonNull
  public final AppCompatTextView welcomeMessage;

  /** Same view as containerLayout, under the name the callers use. */
  @NonNull
  public final CardView containerCard;

  /** Same view as welcomeMessage, under the name the callers use. */
  @NonNull
  public final AppCompatTextView welcomeText;

  /**
   * Aliases are filled from the same arguments as the originals, so each pair holds one view.
   */
  private LayoutHcPreChatWelcomeMessageBinding(@NonNull CardView rootView,
      @NonNull CardView containerLayout, @NonNull AppCompatTextView welcomeMessage) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.welcomeMessage = welcomeMessage;
    this.containerCard = containerLayout;
    this.welcomeText = welcomeMessage;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcPreChatWelcomeMessageBinding bind(@NonNull View rootView) {
    // On an early exit, id holds the view that could not be found.
    int id;
    // Labeled block: the failed lookup breaks out with id set, and success returns from inside.
    missingId: {
      // The root is the container card itself. The cast runs before the lookup, so a wrong root
      // type fails with ClassCastException first.
      CardView containerLayout = (CardView) rootView;

      id = R.id.welcome_message;
      AppCompatTextView welcomeMessage = ViewBindings.findChildViewById(rootView, id);
      if (welcomeMessage == null) {
        break missingId;
      }

      return new LayoutHcPreChatWelcomeMessageBinding((CardView) rootView, containerLayout,
          welcomeMessage);
    }
    // Names the missing view in the exception through its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
