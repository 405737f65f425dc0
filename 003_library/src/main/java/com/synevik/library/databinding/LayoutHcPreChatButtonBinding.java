package com.synevik.library.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

public final class LayoutHcPreChatButtonBinding implements ViewBinding {
  /**
   * Binding whose root is an AppCompatButton, with no children exposed.
   */
  private AppCompatButton rootView;

  @Override
  @NonNull
  public AppCompatButton getRoot() {
    return rootView;
  }
}
