/*
 * Binds a ConstraintLayout-rooted location row holding an open-action image, an HcIconProgress, a
 * title text view and a remove image. inflate builds the row and passes it to bind, which resolves
 * four children by id and uses the root as container. The first child not found ends binding with
 * a NullPointerException naming its id, so a returned binding has every field set.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.icon_progress.HcIconProgress;

public final class LayoutHcLocationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final AppCompatImageView actionOpen;

  @NonNull
  public final HcIconProgress iconContainer;

  @NonNull
  public final AppCompatTextView locationTitle;

  /**
   * Refers to the root itself; no child with its own id backs this field.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final AppCompatImageView remove;

  private LayoutHcLocationBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView actionOpen, @NonNull HcIconProgress iconContainer,
      @NonNull AppCompatTextView locationTitle, @NonNull ConstraintLayout container,
      @NonNull AppCompatImageView remove) {
    this.root = rootView;
    this.actionOpen = actionOpen;
    this.iconContainer = iconContainer;
    this.locationTitle = locationTitle;
    this.container = container;
    this.remove = remove;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutHcLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, supplies layout params; the view joins parent only when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.layout_hc_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcLocationBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      // Lookups run in the order open action, icon, title, remove; a break leaves id on the first
      // of these that came back null.
      id = R.id.hc_action_open;
      AppCompatImageView actionOpen = ViewBindings.findChildViewById(rootView, id);
      if (actionOpen == null) {
        break missingId;
      }

      id = R.id.hc_icon_container;
      HcIconProgress iconContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      id = R.id.hc_location_title;
      AppCompatTextView locationTitle = ViewBindings.findChildViewById(rootView, id);
      if (locationTitle == null) {
        break missingId;
      }

      // The root is cast here, between the title and remove lookups, so a wrong root type throws
      // ClassCastException even if remove is also missing.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.remove;
      AppCompatImageView remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      return new LayoutHcLocationBinding((ConstraintLayout) rootView, actionOpen, iconContainer,
          locationTitle, container, remove);
    }
    // Reached only through a break from one of the four lookups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
