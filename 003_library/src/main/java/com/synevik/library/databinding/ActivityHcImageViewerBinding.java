/*
 * Binds the image viewer layout, whose root is a RelativeLayout. It exposes the back and share
 * controls, the zoomable PhotoView, the sender name text, the swipe-to-dismiss container and the
 * toolbar row as typed fields. inflate creates the tree and delegates to bind, which resolves the
 * children by id in field order and constructs the holder only when every one is present.
 * parentLayout is not looked up: it is the root itself, so parentLayout and getRoot() refer to one
 * object. The first missing id ends bind with a NullPointerException that names it.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.synevik.library.R;
import com.synevik.library.utils.views.icon_progress.HcIconProgress;
import com.synevik.library.utils.views.swipe_back.SwipeBackLayout;

public final class ActivityHcImageViewerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageButton actionBack;

  @NonNull
  public final HcIconProgress actionShare;

  /**
   * Same object as the root view, since bind casts the root instead of searching for it.
   */
  @NonNull
  public final RelativeLayout parentLayout;

  @NonNull
  public final PhotoView photoView;

  @NonNull
  public final AppCompatTextView senderName;

  @NonNull
  public final SwipeBackLayout swipeDismiss;

  /**
   * A LinearLayout in this layout, unlike the Toolbar bound under the same id name in the file
   * picker binding.
   */
  @NonNull
  public final LinearLayout toolbar;

  private ActivityHcImageViewerBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageButton actionBack, @NonNull HcIconProgress actionShare,
      @NonNull RelativeLayout parentLayout, @NonNull PhotoView photoView,
      @NonNull AppCompatTextView senderName, @NonNull SwipeBackLayout swipeDismiss,
      @NonNull LinearLayout toolbar) {
    this.rootView = rootView;
    this.actionBack = actionBack;
    this.actionShare = actionShare;
    this.parentLayout = parentLayout;
    this.photoView = photoView;
    this.senderName = senderName;
    this.swipeDismiss = swipeDismiss;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHcImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHcImageViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced off so bind receives the inflated root. A true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_hc_image_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHcImageViewerBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.action_back;
      AppCompatImageButton actionBack = ViewBindings.findChildViewById(rootView, id);
      if (actionBack == null) {
        break missingId;
      }

      id = R.id.action_share;
      HcIconProgress actionShare = ViewBindings.findChildViewById(rootView, id);
      if (actionShare == null) {
        break missingId;
      }

      // The root already is this view, so it is cast rather than searched. id is not changed here,
      // so a later failure still reports the id of the lookup that failed.
      RelativeLayout parentLayout = (RelativeLayout) rootView;

      id = R.id.photo_view;
      PhotoView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      id = R.id.sender_name;
      AppCompatTextView senderName = ViewBindings.findChildViewById(rootView, id);
      if (senderName == null) {
        break missingId;
      }

      id = R.id.swipe_dismiss;
      SwipeBackLayout swipeDismiss = ViewBindings.findChildViewById(rootView, id);
      if (swipeDismiss == null) {
        break missingId;
      }

      id = R.id.toolbar;
      LinearLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast again, giving the same object for rootView and parentLayout. A root that
      // is not a RelativeLayout has already failed at the earlier cast.
      return new ActivityHcImageViewerBinding((RelativeLayout) rootView, actionBack, actionShare,
          parentLayout, photoView, senderName, swipeDismiss, toolbar);
    }
    // For example, a layout without sender_name passes action_back, action_share and photo_view,
    // then lands here with id set to sender_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
