/*
 * Binds waiting_view.xml, whose root is a LinearLayout, to a welcome card, a welcome text and an
 * AVLoadingIndicatorView exposed as non-null fields. inflate creates the layout without attaching
 * it and adds it to the parent afterwards if asked, so the parent must be non-null in that case.
 * bind looks up the three views in order and throws NullPointerException naming the first absent
 * id.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.indicator.AVLoadingIndicatorView;

/**
 * Binding of waiting_view.xml
 */
public final class WaitingViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView welcomeCard;

  @NonNull
  public final TextView welcomeText;

  @NonNull
  public final AVLoadingIndicatorView progressView;

  private WaitingViewBinding(@NonNull LinearLayout rootView, @NonNull CardView welcomeCard, @NonNull TextView welcomeText, @NonNull AVLoadingIndicatorView progressView) {
    this.rootView = rootView;
    this.welcomeCard = welcomeCard;
    this.welcomeText = welcomeText;
    this.progressView = progressView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WaitingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.waiting_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WaitingViewBinding bind(@NonNull View rootView) {
    // On an early exit, id holds the view that could not be found.
    int id;
    // The lookups run in declaration order, and the first missing view stops the rest.
    missingId: {
      id = R.id.welcome_card;
      CardView welcomeCard = ViewBindings.findChildViewById(rootView, id);
      if (welcomeCard == null) {
        break missingId;
      }

      id = R.id.welcome_text;
      TextView welcomeText = ViewBindings.findChildViewById(rootView, id);
      if (welcomeText == null) {
        break missingId;
      }

      id = R.id.progress_view;
      AVLoadingIndicatorView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws ClassCastException.
      return new WaitingViewBinding((LinearLayout) rootView, welcomeCard, welcomeText, progressView);
    }
    // For example, a layout lacking welcome_text passes the first lookup, breaks after the second,
    // and the message names welcome_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
