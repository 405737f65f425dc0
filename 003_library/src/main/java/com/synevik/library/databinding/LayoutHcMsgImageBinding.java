/*
 * Wraps the image-message layout so callers reach its views through fields instead of id lookups.
 * The root is an HCRoundCornerLayout that holds an HcIconProgress and an AppCompatImageView.
 * inflate builds the view tree from R.layout.layout_hc_msg_image and hands it to bind. bind finds
 * both children by id, casts the root and builds the binding with final fields. A missing child
 * stops binding with a NullPointerException that names that id.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.HCRoundCornerLayout;
import com.synevik.library.utils.views.icon_progress.HcIconProgress;

/**
 * Layout image message
 *
 */
public final class LayoutHcMsgImageBinding implements ViewBinding {
  @NonNull
  private final HCRoundCornerLayout rootView;

  @NonNull
  public final HcIconProgress hcIconContainer;

  @NonNull
  public final AppCompatImageView hcImage;

  @NonNull
  public final HCRoundCornerLayout hcMessageImageContainer;

  /**
   * Only bind calls this, and only after both child lookups have returned non-null views, so every
   * field is set exactly once.
   */
  private LayoutHcMsgImageBinding(@NonNull HCRoundCornerLayout rootView,
      @NonNull HcIconProgress hcIconContainer, @NonNull AppCompatImageView hcImage,
      @NonNull HCRoundCornerLayout hcMessageImageContainer) {
    this.rootView = rootView;
    this.hcIconContainer = hcIconContainer;
    this.hcImage = hcImage;
    this.hcMessageImageContainer = hcMessageImageContainer;
  }

  @Override
  @NonNull
  public HCRoundCornerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcMsgImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than parent, and parent only
    // supplies LayoutParams for it. Attaching is then done by hand below, so bind always receives
    // the layout root.
    View root = inflater.inflate(R.layout.layout_hc_msg_image, parent, false);
    if (attachToParent) {
      // parent is dereferenced here, so it must be non-null whenever attachToParent is true,
      // despite its @Nullable mark.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcMsgImageBinding bind(@NonNull View rootView) {
    // On an early exit, id holds the view that could not be found.
    int id;
    // Labeled block: a failed lookup breaks out to the throw below with id still naming the
    // missing view. Success returns from inside the block, so the code after it runs only on
    // failure.
    missingId: {
      id = R.id.hc_icon_container;
      HcIconProgress hcIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (hcIconContainer == null) {
        break missingId;
      }

      id = R.id.hc_image;
      AppCompatImageView hcImage = ViewBindings.findChildViewById(rootView, id);
      if (hcImage == null) {
        break missingId;
      }

      // The root itself serves as hcMessageImageContainer, so both fields hold the same object. A
      // root of any other type fails this cast with ClassCastException.
      HCRoundCornerLayout hcMessageImageContainer = (HCRoundCornerLayout) rootView;

      return new LayoutHcMsgImageBinding((HCRoundCornerLayout) rootView, hcIconContainer, hcImage,
          hcMessageImageContainer);
    }
    // Converts the numeric id into its resource name, in the form package:type/entry, so the
    // exception message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
