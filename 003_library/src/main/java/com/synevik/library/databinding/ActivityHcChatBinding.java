/*
 * Wraps the inflated chat screen layout, whose root is a FrameLayout, and holds typed references
 * to its seven child views so callers need no per-view lookups. Both inflate methods build the
 * view tree and hand it to bind. bind finds each required child by id in a fixed order and builds
 * the holder only when all of them are found. A missing child stops bind at the first gap and
 * raises a NullPointerException naming that id, so a holder is never built with a null field.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.HCBrandingView;
import com.synevik.library.utils.views.placeholder.HcPlaceholderView;

public final class ActivityHcChatBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View bottomOutline;

  @NonNull
  public final FragmentContainerView chatFragmentContainer;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final HCBrandingView hcBrandingView;

  @NonNull
  public final LinearLayout navigationChatKb;

  @NonNull
  public final HcPlaceholderView placeholder;

  private ActivityHcChatBinding(@NonNull FrameLayout rootView, @NonNull View bottomOutline,
      @NonNull FragmentContainerView chatFragmentContainer,
      @NonNull FrameLayout contentContainer, @NonNull FragmentContainerView fragmentContainer,
      @NonNull HCBrandingView hcBrandingView, @NonNull LinearLayout navigationChatKb,
      @NonNull HcPlaceholderView placeholder) {
    this.rootView = rootView;
    this.bottomOutline = bottomOutline;
    this.chatFragmentContainer = chatFragmentContainer;
    this.contentContainer = contentContainer;
    this.fragmentContainer = fragmentContainer;
    this.hcBrandingView = hcBrandingView;
    this.navigationChatKb = navigationChatKb;
    this.placeholder = placeholder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHcChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHcChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach forced to false lets the root's layout attributes be resolved
    // against parent without adding it. Attaching is then done by hand, so bind always receives
    // the inflated layout root rather than the parent.
    View root = inflater.inflate(R.layout.activity_hc_chat, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, because a null parent fails here
      // before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHcChatBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.bottomOutline;
      // Lookups run in this order, and the first one that returns null decides the reported id. If
      // both bottomOutline and placeholder are absent, only bottomOutline is named.
      View bottomOutline = ViewBindings.findChildViewById(rootView, id);
      if (bottomOutline == null) {
        break missingId;
      }

      id = R.id.chat_fragment_container;
      FragmentContainerView chatFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (chatFragmentContainer == null) {
        break missingId;
      }

      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.hc_branding_view;
      HCBrandingView hcBrandingView = ViewBindings.findChildViewById(rootView, id);
      if (hcBrandingView == null) {
        break missingId;
      }

      id = R.id.navigationChatKb;
      LinearLayout navigationChatKb = ViewBindings.findChildViewById(rootView, id);
      if (navigationChatKb == null) {
        break missingId;
      }

      id = R.id.placeholder;
      HcPlaceholderView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      // The cast expects the layout root to be a FrameLayout. Any other root type throws
      // ClassCastException here, after all children were found.
      return new ActivityHcChatBinding((FrameLayout) rootView, bottomOutline, chatFragmentContainer,
          contentContainer, fragmentContainer, hcBrandingView, navigationChatKb, placeholder);
    }
    // getResourceName turns the numeric id into the package:type/entry form, so a missing
    // placeholder gives a message ending in id/placeholder.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
