/*
 * Binds a layout whose whole content is a single AppCompatButton, which is also the root. inflate
 * creates the tree from R.layout.layout_hc_pre_chat_button detached and optionally attaches it to
 * parent. bind checks the button for null and casts it, so a root of another type throws
 * ClassCastException.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.synevik.library.R;

/**
 * Binding of layout_hc_pre_chat_button.xml
 */
public final class LayoutHcPreChatButtonBinding implements ViewBinding {
  @NonNull
  private final AppCompatButton rootView;

  private LayoutHcPreChatButtonBinding(@NonNull AppCompatButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public AppCompatButton getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcPreChatButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation returns the button itself rather than parent.
    View root = inflater.inflate(R.layout.layout_hc_pre_chat_button, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcPreChatButtonBinding bind(@NonNull View rootView) {
    // Explicit check, since casting null to AppCompatButton would succeed.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new LayoutHcPreChatButtonBinding((AppCompatButton) rootView);
  }
}
