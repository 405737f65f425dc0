/*
 * Binds the online-item layout, whose root is an HCOnlineView and which has no child fields.
 * inflate creates the tree from R.layout.layout_hc_online_item detached, attaches it when
 * requested, and passes it to bind. bind checks the root for null and casts it.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.synevik.library.R;
import com.synevik.library.utils.views.toolbar.avatar_view.HCOnlineView;

/**
 * Binding of layout_hc_online_item.xml
 */
public final class LayoutHcOnlineItemBinding implements ViewBinding {
  @NonNull
  private final HCOnlineView rootView;

  private LayoutHcOnlineItemBinding(@NonNull HCOnlineView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public HCOnlineView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcOnlineItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation returns the HCOnlineView root itself rather than parent, which the cast
    // in bind depends on.
    View root = inflater.inflate(R.layout.layout_hc_online_item, parent, false);
    if (attachToParent) {
      // Dereferences parent, so it must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcOnlineItemBinding bind(@NonNull View rootView) {
    // Guards against null explicitly, because a cast lets null through.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new LayoutHcOnlineItemBinding((HCOnlineView) rootView);
  }
}
