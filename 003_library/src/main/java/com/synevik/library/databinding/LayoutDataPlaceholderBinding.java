/*
 * Gives typed access to a placeholder layout rooted at a FrameLayout: a container with icon, title
 * and subtitle, a button made of a card, an icon and text, and a progress container with a loading
 * indicator. inflate creates the view tree without attaching it unless asked, then hands it to
 * bind, which finds nine children by id in a fixed order. A child that cannot be found stops
 * binding with a NullPointerException that names it, so callers only ever receive a binding whose
 * public fields are all set.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.indicator.AVLoadingIndicatorView;
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView;

public final class LayoutDataPlaceholderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final HcOptRoundCardView buttonContainer;

  @NonNull
  public final AppCompatImageView buttonIcon;

  @NonNull
  public final TextView buttonText;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final FrameLayout progressContainer;

  @NonNull
  public final AVLoadingIndicatorView progressIndicator;

  /** Same view as buttonContainer, under the name the callers use. */
  @NonNull
  public final HcOptRoundCardView placeholderButtonContainer;

  /** Same view as container, under the name the callers use. */
  @NonNull
  public final LinearLayout placeholderContainer;

  /** Same view as subtitle, under the name the callers use. */
  @NonNull
  public final TextView placeholdersSubtitle;

  private LayoutDataPlaceholderBinding(@NonNull FrameLayout rootView,
      @NonNull HcOptRoundCardView buttonContainer, @NonNull AppCompatImageView buttonIcon,
      @NonNull TextView buttonText, @NonNull LinearLayout container,
      @NonNull AppCompatImageView icon, @NonNull TextView subtitle, @NonNull TextView title,
      @NonNull FrameLayout progressContainer, @NonNull AVLoadingIndicatorView progressIndicator) {
    this.root = rootView;
    this.buttonContainer = buttonContainer;
    this.buttonIcon = buttonIcon;
    this.buttonText = buttonText;
    this.container = container;
    this.icon = icon;
    this.subtitle = subtitle;
    this.title = title;
    this.progressContainer = progressContainer;
    this.progressIndicator = progressIndicator;
    // The three alias fields take the same arguments as their counterparts, so each pair refers to
    // one view object and no extra lookups are made for them.
    this.placeholderButtonContainer = buttonContainer;
    this.placeholderContainer = container;
    this.placeholdersSubtitle = subtitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutDataPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that parent only lends its layout params; whether the view is added to
    // parent is decided just below.
    View root = inflater.inflate(R.layout.layout_data_placeholder, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDataPlaceholderBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      // Lookups run in the order the fields are declared. The first one that returns null ends the
      // block, so only that view is reported even when later ones are also absent.
      id = R.id.placeholder_button_container;
      HcOptRoundCardView buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.placeholder_button_icon;
      AppCompatImageView buttonIcon = ViewBindings.findChildViewById(rootView, id);
      if (buttonIcon == null) {
        break missingId;
      }

      id = R.id.placeholder_button_text;
      TextView buttonText = ViewBindings.findChildViewById(rootView, id);
      if (buttonText == null) {
        break missingId;
      }

      id = R.id.placeholder_container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.placeholder_icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.placeholders_subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.placeholders_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.progress_container;
      FrameLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      // This is the last lookup; getting past it means all nine children exist.
      id = R.id.progress_indicator;
      AVLoadingIndicatorView progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      // The cast needs the root to be a FrameLayout; a different root type throws
      // ClassCastException instead of the missing-view error.
      return new LayoutDataPlaceholderBinding((FrameLayout) rootView, buttonContainer, buttonIcon,
          buttonText, container, icon, subtitle, title, progressContainer, progressIndicator);
    }
    // Example: a tree that has every child except progress_container arrives here with id equal to
    // R.id.progress_container, and the thrown message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
