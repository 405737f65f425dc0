/*
 * Binds a layout whose only exposed view is its FrameLayout root; getRoot returns the object given
 * to bind, whether it came from inflate or from an existing tree.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.synevik.library.R;

/**
 * Binding of layout_hc_chat_closed.xml
 */
public final class LayoutHcChatClosedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private LayoutHcChatClosedBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcChatClosedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null here only while attachToParent is false, because the add below
    // dereferences it.
    View root = inflater.inflate(R.layout.layout_hc_chat_closed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcChatClosedBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      // Rejects null explicitly, since the annotation alone does not stop a null argument.
      throw new NullPointerException("rootView");
    }
    return new LayoutHcChatClosedBinding((FrameLayout) rootView);
  }
}
