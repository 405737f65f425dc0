/*
 * Binds the text-message layout, which exposes only its LinearLayout root. inflate builds the tree
 * from R.layout.layout_hc_msg_text without attaching it, optionally adds it to parent, and then
 * lets bind cast and wrap the root.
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
 * Binding of layout_hc_msg_text.xml
 */
public final class LayoutHcMsgTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutHcMsgTextBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcMsgTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false the returned view is the layout root itself; parent, if given, only provides
    // layout params.
    View root = inflater.inflate(R.layout.layout_hc_msg_text, parent, false);
    if (attachToParent) {
      // parent must be non-null here whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcMsgTextBinding bind(@NonNull View rootView) {
    // A null cast would succeed in Java, so this explicit check is what rejects a null root; the
    // message is the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new LayoutHcMsgTextBinding((LinearLayout) rootView);
  }
}
