/*
 * Binds the video-part layout. Its HCRoundCornerLayout root holds an image view and a title text,
 * and titleText is a second name for hcTextUrlPreviewTitle. inflate creates the tree from
 * R.layout.layout_hc_part_video and passes the detached root to bind. bind resolves both children
 * by id before casting the root, then builds the binding with final fields.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.HCRoundCornerLayout;

/**
 * Video view
 *
 */
public final class LayoutHcPartVideoBinding implements ViewBinding {
  @NonNull
  private final HCRoundCornerLayout rootView;

  @NonNull
  public final AppCompatImageView hcImage;

  @NonNull
  public final AppCompatTextView hcTextUrlPreviewTitle;

  /** Same view as hcTextUrlPreviewTitle, under the name the callers use. */
  @NonNull
  public final AppCompatTextView titleText;

  /**
   * Reached only from bind after both lookups succeed; titleText is filled from the same argument
   * as hcTextUrlPreviewTitle.
   */
  private LayoutHcPartVideoBinding(@NonNull HCRoundCornerLayout rootView,
      @NonNull AppCompatImageView hcImage,
      @NonNull AppCompatTextView hcTextUrlPreviewTitle) {
    this.rootView = rootView;
    this.hcImage = hcImage;
    this.hcTextUrlPreviewTitle = hcTextUrlPreviewTitle;
    this.titleText = hcTextUrlPreviewTitle;
  }

  @Override
  @NonNull
  public HCRoundCornerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcPartVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation returns the layout root, which must be an HCRoundCornerLayout for the
    // cast in bind.
    View root = inflater.inflate(R.layout.layout_hc_part_video, parent, false);
    if (attachToParent) {
      // Calls addView on parent, so parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcPartVideoBinding bind(@NonNull View rootView) {
    // On an early exit, id holds the view that could not be found.
    int id;
    // Labeled block: each failed lookup exits with id naming the missing view, and success returns
    // from inside.
    missingId: {
      id = R.id.hc_image;
      AppCompatImageView hcImage = ViewBindings.findChildViewById(rootView, id);
      if (hcImage == null) {
        break missingId;
      }

      // Lookups run in order, so if both views are absent the exception names hc_image, the first
      // one checked.
      id = R.id.hc_text_url_preview_title;
      AppCompatTextView hcTextUrlPreviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (hcTextUrlPreviewTitle == null) {
        break missingId;
      }

      // The root cast happens only after both lookups succeed, so a missing child is reported
      // before any ClassCastException.
      return new LayoutHcPartVideoBinding((HCRoundCornerLayout) rootView, hcImage,
          hcTextUrlPreviewTitle);
    }
    // Turns the id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
