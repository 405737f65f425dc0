/*
 * Binds a ConstraintLayout-rooted item with an article title text view, an HcIconProgress and a
 * remove image. inflate builds the item and delegates to bind, which finds three children by id
 * and reuses the root as container. If any of the three is absent, binding stops with a
 * NullPointerException naming the first missing id.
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

public final class LayoutHcKbItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final AppCompatTextView articleTitle;

  @NonNull
  public final HcIconProgress iconContainer;

  /**
   * Same object as root, passed twice by bind.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final AppCompatImageView remove;

  private LayoutHcKbItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView articleTitle, @NonNull HcIconProgress iconContainer,
      @NonNull ConstraintLayout container, @NonNull AppCompatImageView remove) {
    this.root = rootView;
    this.articleTitle = articleTitle;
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
  public static LayoutHcKbItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_hc_kb_item, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; otherwise parent only supplies
      // layout params during inflation.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcKbItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      // Each id is recorded before its lookup, so after a break it identifies the view that
      // returned null.
      id = R.id.hc_article_title;
      AppCompatTextView articleTitle = ViewBindings.findChildViewById(rootView, id);
      if (articleTitle == null) {
        break missingId;
      }

      id = R.id.hc_icon_container;
      HcIconProgress iconContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      // No lookup is needed because the root is the container; a root that is not a
      // ConstraintLayout fails this cast before remove is checked.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.remove;
      AppCompatImageView remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      return new LayoutHcKbItemBinding((ConstraintLayout) rootView, articleTitle, iconContainer,
          container, remove);
    }
    // Example: an item missing only R.id.hc_icon_container throws with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
