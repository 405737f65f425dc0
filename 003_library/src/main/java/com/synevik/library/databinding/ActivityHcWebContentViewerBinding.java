/*
 * Wraps the web content viewer screen's view tree and exposes typed, non-null fields for its back
 * button, share control, toolbar, sender name, placeholder, swipe-back layout and web view, plus a
 * nested binding for the bottom bar. Callers get an instance from inflate, which inflates the
 * layout and then calls bind, or they call bind directly on a root they already have. bind looks
 * up every required child once and throws as soon as one is missing, so an instance never holds a
 * null field.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.icon_progress.HcIconProgress;
import com.synevik.library.utils.views.placeholder.HcPlaceholderView;
import com.synevik.library.utils.views.swipe_back.SwipeBackLayout;

public final class ActivityHcWebContentViewerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton actionBack;

  @NonNull
  public final HcIconProgress actionShare;

  /**
   * Same object as rootView, since bind fills this field by casting the root itself rather than
   * looking up a child.
   */
  @NonNull
  public final ConstraintLayout container;

  /**
   * Holds a binding for the included bottom bar layout rather than a raw view, so that layout's
   * own children are reached through this nested object.
   */
  @NonNull
  public final LayoutHcBottomBarViewerBinding layoutHcBottomBarViewer;

  @NonNull
  public final HcPlaceholderView placeholder;

  @NonNull
  public final AppCompatTextView senderName;

  @NonNull
  public final SwipeBackLayout swipeDismiss;

  @NonNull
  public final LinearLayout toolbar;

  @NonNull
  public final WebView webView;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private ActivityHcWebContentViewerBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton actionBack, @NonNull HcIconProgress actionShare,
      @NonNull ConstraintLayout container,
      @NonNull LayoutHcBottomBarViewerBinding layoutHcBottomBarViewer,
      @NonNull HcPlaceholderView placeholder, @NonNull AppCompatTextView senderName,
      @NonNull SwipeBackLayout swipeDismiss, @NonNull LinearLayout toolbar,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.actionBack = actionBack;
    this.actionShare = actionShare;
    this.container = container;
    this.layoutHcBottomBarViewer = layoutHcBottomBarViewer;
    this.placeholder = placeholder;
    this.senderName = senderName;
    this.swipeDismiss = swipeDismiss;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHcWebContentViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the returned root has no layout parent until the caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHcWebContentViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the call returning the layout's own root instead of parent, so bind
    // always gets the inflated ConstraintLayout; attaching happens separately below. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_hc_web_content_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHcWebContentViewerBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block sends every failed lookup to one shared error path, and id always holds
    // the last id tried. If action_back is found but action_share is not, the exception names
    // action_share, so the first missing view in lookup order is the one reported.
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

      // This view is not looked up by id: the root is cast directly, so a root that is not a
      // ConstraintLayout fails here with ClassCastException.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.layout_hc_bottom_bar_viewer;
      View layoutHcBottomBarViewer = ViewBindings.findChildViewById(rootView, id);
      if (layoutHcBottomBarViewer == null) {
        break missingId;
      }
      // Hands the included view to the bottom bar binding, which resolves that layout's own
      // children.
      LayoutHcBottomBarViewerBinding binding_layoutHcBottomBarViewer = LayoutHcBottomBarViewerBinding.bind(layoutHcBottomBarViewer);

      id = R.id.placeholder;
      HcPlaceholderView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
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

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new ActivityHcWebContentViewerBinding((ConstraintLayout) rootView, actionBack,
          actionShare, container, binding_layoutHcBottomBarViewer, placeholder, senderName,
          swipeDismiss, toolbar, webView);
    }
    // Turns the numeric id into its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
