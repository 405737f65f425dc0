/*
 * Wraps the FrameLayout root of a video progress item with no child references. inflate builds it
 * from the layout resource and delegates to bind, which null-checks and casts.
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
 * Binding of item_hc_progress_video.xml
 */
public final class ItemHcProgressVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ItemHcProgressVideoBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The view is inflated with attach false and added explicitly, so attachToParent true needs a
   * non-null parent.
   */
  @NonNull
  public static ItemHcProgressVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_hc_progress_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHcProgressVideoBinding bind(@NonNull View rootView) {
    // Null is refused here because the annotation is not enforced at runtime; a root that is not a
    // FrameLayout throws ClassCastException at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ItemHcProgressVideoBinding((FrameLayout) rootView);
  }
}
