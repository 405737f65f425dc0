/*
 * Binds a FrameLayout root that contains a cancel image, an icon, an HCCircularProgressBar and a
 * progress bar container FrameLayout. inflate produces the tree and hands it to bind, which
 * requires four children by id and uses the root itself as container. A missing child aborts
 * binding with a NullPointerException naming the first absent one in lookup order.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.progressbar.HCCircularProgressBar;

public final class LayoutHcIconProgressBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final AppCompatImageView actionCancel;

  @NonNull
  public final AppCompatImageView icon;

  /**
   * Refers to the root object, not to a separate child.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final HCCircularProgressBar progressBar;

  @NonNull
  public final FrameLayout progressBarContainer;

  private LayoutHcIconProgressBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView actionCancel, @NonNull AppCompatImageView icon,
      @NonNull FrameLayout container, @NonNull HCCircularProgressBar progressBar,
      @NonNull FrameLayout progressBarContainer) {
    this.root = rootView;
    this.actionCancel = actionCancel;
    this.icon = icon;
    this.container = container;
    this.progressBar = progressBar;
    this.progressBarContainer = progressBarContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutHcIconProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false applies its layout params without adding the view.
    View root = inflater.inflate(R.layout.layout_hc_icon_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcIconProgressBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      // Lookup order is cancel, icon, progress bar, then progress bar container; that order
      // decides which id is reported when several are absent.
      id = R.id.hc_action_cancel;
      AppCompatImageView actionCancel = ViewBindings.findChildViewById(rootView, id);
      if (actionCancel == null) {
        break missingId;
      }

      id = R.id.hc_icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The root doubles as container, so this cast happens partway through the sequence, and a
      // root that is not a FrameLayout throws ClassCastException before the progress bar is
      // checked.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.hc_progress_bar;
      HCCircularProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.hc_progress_bar_container;
      FrameLayout progressBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressBarContainer == null) {
        break missingId;
      }

      return new LayoutHcIconProgressBinding((FrameLayout) rootView, actionCancel, icon, container,
          progressBar, progressBarContainer);
    }
    // Reached only by a break. For a tree lacking both hc_progress_bar and
    // hc_progress_bar_container, the message names hc_progress_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
