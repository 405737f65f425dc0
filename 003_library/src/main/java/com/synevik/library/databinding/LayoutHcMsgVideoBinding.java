/*
 * Binds the video-message layout and keeps only its LinearLayout root, with no child views
 * resolved. inflate creates the tree from R.layout.layout_hc_msg_video and optionally attaches it
 * to parent. It then passes the root to bind, which checks it for null and casts it.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.synevik.library.R;

/**
 * Binding of layout_hc_msg_video.xml
 */
public final class LayoutHcMsgVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutHcMsgVideoBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcMsgVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is never attached here, so the returned view is the layout root that bind expects.
    View root = inflater.inflate(R.layout.layout_hc_msg_video, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcMsgVideoBinding bind(@NonNull View rootView) {
    // Casting null would not fail, so this check is the only guard against a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new LayoutHcMsgVideoBinding((LinearLayout) rootView);
  }
}
