/*
 * Binds a ConstraintLayout-rooted file row with name and size text views, an HcIconProgress and a
 * remove image. inflate creates the row and passes it to bind, which looks up four children by id
 * and treats the root itself as container. The first child not found stops binding with a
 * NullPointerException naming it; otherwise every public field is set.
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

public final class LayoutHcFileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final AppCompatTextView fileName;

  @NonNull
  public final AppCompatTextView fileSize;

  @NonNull
  public final HcIconProgress iconContainer;

  /**
   * Same object as root, because bind passes the cast root for both.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final AppCompatImageView remove;

  private LayoutHcFileBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView fileName, @NonNull AppCompatTextView fileSize,
      @NonNull HcIconProgress iconContainer, @NonNull ConstraintLayout container,
      @NonNull AppCompatImageView remove) {
    this.root = rootView;
    this.fileName = fileName;
    this.fileSize = fileSize;
    this.iconContainer = iconContainer;
    this.container = container;
    this.remove = remove;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutHcFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so parent provides layout params only. Attaching happens just below when
    // requested, and in that case parent must not be null.
    View root = inflater.inflate(R.layout.layout_hc_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcFileBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      id = R.id.hc_file_name;
      AppCompatTextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.hc_file_size;
      AppCompatTextView fileSize = ViewBindings.findChildViewById(rootView, id);
      if (fileSize == null) {
        break missingId;
      }

      id = R.id.hc_icon_container;
      HcIconProgress iconContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      // container needs no id lookup because it is the root cast to ConstraintLayout. id still
      // holds R.id.hc_icon_container here, and the next assignment replaces it before any further
      // break.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.remove;
      AppCompatImageView remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      return new LayoutHcFileBinding((ConstraintLayout) rootView, fileName, fileSize, iconContainer,
          container, remove);
    }
    // Example: with name, size and icon found but no R.id.remove child, id is R.id.remove and its
    // resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
