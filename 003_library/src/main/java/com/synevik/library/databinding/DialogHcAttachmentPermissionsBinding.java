/*
 * Wraps the attachment permissions dialog layout, a CardView root with no child views bound, so
 * the holder carries only the root.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.synevik.library.R;

/**
 * Binding of dialog_hc_attachment_permissions.xml
 */
public final class DialogHcAttachmentPermissionsBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  private DialogHcAttachmentPermissionsBinding(@NonNull CardView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * No single-argument inflate is declared, so callers pass parent and attachToParent explicitly.
   * Attaching needs a non-null parent.
   */
  @NonNull
  public static DialogHcAttachmentPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_hc_attachment_permissions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHcAttachmentPermissionsBinding bind(@NonNull View rootView) {
    // Null is the only failure checked, since no children are looked up.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException if the root is not a CardView.
    return new DialogHcAttachmentPermissionsBinding((CardView) rootView);
  }
}
