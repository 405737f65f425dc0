/*
 * Wraps the inflated fragment_base_chats layout, whose root is itself a FragmentContainerView, so
 * callers get typed access to it; inflate creates the view and passes it to bind, which casts and
 * wraps it.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.synevik.library.R;

/**
 * A view binding class for the layout R.layout.fragment_base_chats.
 */
public final class FragmentBaseChatsBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView container;

  private FragmentBaseChatsBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView container) {
    this.rootView = rootView;
    this.container = container;
  }

  @NonNull
  public FragmentContainerView getRootContainer() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return getRootContainer();
  }

  public static FragmentBaseChatsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passes false so inflation never attaches; attaching is done by addView below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_base_chats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentBaseChatsBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    
    // The root view is the container itself, so both fields hold the same object; a root of any
    // other type throws ClassCastException here.
    FragmentContainerView container = (FragmentContainerView) rootView;

    return new FragmentBaseChatsBinding((FragmentContainerView) rootView, container
        );
  }
}
