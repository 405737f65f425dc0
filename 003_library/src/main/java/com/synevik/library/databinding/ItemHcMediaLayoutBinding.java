/*
 * Gives typed access to a media tile whose root is an HCRoundCornerLayout containing a duration
 * text and a photo image. inflate builds the view from the layout resource and passes it to bind.
 * bind finds duration first and then the photo, failing with the missing resource's name on the
 * first absent child.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.HCRoundCornerLayout;

/**
 * The back-end, Java-based binding of item_hc_media_layout.xml.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class ItemHcMediaLayoutBinding implements ViewBinding {
  @NonNull
  private final HCRoundCornerLayout rootView;

  @NonNull
  public final TextView duration;

  @NonNull
  public final AppCompatImageView photo;

  private ItemHcMediaLayoutBinding(@NonNull HCRoundCornerLayout rootView,
      @NonNull TextView duration, @NonNull AppCompatImageView photo) {
    this.rootView = rootView;
    this.duration = duration;
    this.photo = photo;
  }

  @NonNull
  public HCRoundCornerLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  // attachToParent true needs a non-null parent, since the view is inflated with attach false and
  // then added explicitly.
  @NonNull
  public static ItemHcMediaLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    final View root = inflater.inflate(R.layout.item_hc_media_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHcMediaLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so breaking out of this block leaves it naming the missing
    // child. Falling through without a return means duration was not found.
    missingId:
    {
      id = R.id.duration;
      final TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration != null) {
        // The photo field is backed by the iv_photo ID, not an ID called photo.
        id = R.id.iv_photo;
        final AppCompatImageView photo = ViewBindings.findChildViewById(rootView, id);
        if (photo == null) {
          break missingId;
        }

        return new ItemHcMediaLayoutBinding((HCRoundCornerLayout) rootView, duration, photo);
      }
    }
    // For example, if duration is found but iv_photo is not, id holds R.id.iv_photo and the
    // exception message names that resource.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
