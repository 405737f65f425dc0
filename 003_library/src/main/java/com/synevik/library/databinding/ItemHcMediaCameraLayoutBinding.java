/*
 * Binds a layout whose root is itself an AppCompatImageView. The root is exposed both through
 * getRootLayout and the image field. inflate builds the view from the layout resource and passes
 * it to bind, which performs no child lookups.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.synevik.library.R;

/**
 * The back-end, Java-based binding of item_hc_media_camera_layout.xml.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class ItemHcMediaCameraLayoutBinding implements ViewBinding {
  @NonNull
  private final AppCompatImageView rootView;

  // This refers to the same object as rootView: bind passes the root twice.
  @NonNull
  public final AppCompatImageView image;

  private ItemHcMediaCameraLayoutBinding(@NonNull AppCompatImageView rootView,
      @NonNull AppCompatImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @NonNull
  public AppCompatImageView getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  // The view is inflated with attach false and added by hand when requested, so attachToParent
  // true needs a non-null parent.
  @NonNull
  public static ItemHcMediaCameraLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    final View root = inflater.inflate(R.layout.item_hc_media_camera_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHcMediaCameraLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There are no children to search, so the root is cast once and used as both root and image; a
    // root of another type throws ClassCastException here.
    final AppCompatImageView castedRootView = (AppCompatImageView) rootView;
    return new ItemHcMediaCameraLayoutBinding(castedRootView, castedRootView);
  }
}
