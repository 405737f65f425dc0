/*
 * Binds placeholder.xml, whose root is a FrameLayout, to five child views exposed as non-null
 * fields: a container, an icon, a text, a progress container and an AVLoadingIndicatorView.
 * inflate creates the layout and hands the root to bind. bind looks the children up by id in a
 * fixed order and either builds the binding or throws, naming the first id it could not find.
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

/**
 * Binding of placeholder.xml
 */
public final class PlaceholderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout placeholderContainer;

  @NonNull
  public final AppCompatImageView placeholderIcon;

  @NonNull
  public final TextView placeholdersText;

  @NonNull
  public final FrameLayout progressContainer;

  @NonNull
  public final AVLoadingIndicatorView progressView;

  private PlaceholderBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout placeholderContainer, @NonNull AppCompatImageView placeholderIcon, @NonNull TextView placeholdersText, @NonNull FrameLayout progressContainer, @NonNull AVLoadingIndicatorView progressView) {
    this.rootView = rootView;
    this.placeholderContainer = placeholderContainer;
    this.placeholderIcon = placeholderIcon;
    this.placeholdersText = placeholdersText;
    this.progressContainer = progressContainer;
    this.progressView = progressView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so that the root view itself is returned rather than the
    // parent. When attaching is requested, the root is added afterwards, which needs a non-null
    // parent; a null parent here throws NullPointerException.
    View root = inflater.inflate(R.layout.placeholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaceholderBinding bind(@NonNull View rootView) {
    // On an early exit, id holds the view that could not be found.
    int id;
    // findChildViewById searches the root's descendants, so each view may sit at any depth below
    // the root. The lookups stop at the first absent view, so only one missing id is reported.
    missingId: {
      id = R.id.placeholder_container;
      LinearLayout placeholderContainer = ViewBindings.findChildViewById(rootView, id);
      if (placeholderContainer == null) {
        break missingId;
      }

      id = R.id.placeholder_icon;
      AppCompatImageView placeholderIcon = ViewBindings.findChildViewById(rootView, id);
      if (placeholderIcon == null) {
        break missingId;
      }

      id = R.id.placeholders_text;
      TextView placeholdersText = ViewBindings.findChildViewById(rootView, id);
      if (placeholdersText == null) {
        break missingId;
      }

      id = R.id.progress_container;
      FrameLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.progress_view;
      AVLoadingIndicatorView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout; a root of another type fails with
      // ClassCastException.
      return new PlaceholderBinding((FrameLayout) rootView, placeholderContainer, placeholderIcon, placeholdersText, progressContainer, progressView);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
