/*
 * Binds the toast layout, whose FrameLayout root is exposed as containerLayout and holds one text
 * view. inflate creates the tree from R.layout.layout_hc_toast detached, attaches it when asked,
 * and passes it to bind. bind casts the root, finds the text by id, and throws a
 * NullPointerException naming the id if it is absent.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;

/**
 * Custom toasts container
 *
 */
public final class LayoutHcToastBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout containerLayout;

  @NonNull
  public final AppCompatTextView toastText;

  /**
   * Only bind calls this, after the text lookup succeeds.
   */
  private LayoutHcToastBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout containerLayout, @NonNull AppCompatTextView toastText) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.toastText = toastText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation returns the FrameLayout root that bind casts.
    View root = inflater.inflate(R.layout.layout_hc_toast, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcToastBinding bind(@NonNull View rootView) {
    // On an early exit, id holds the view that could not be found.
    int id;
    // Labeled block: a failed lookup breaks out with id set, and success returns from inside.
    missingId: {
      // The root itself is the container. The cast comes before the lookup, so a wrong root type
      // throws ClassCastException first.
      FrameLayout containerLayout = (FrameLayout) rootView;

      // The field is named toastText, but the view is found under custom_toast_text, so renaming
      // either one must keep this pairing.
      id = R.id.custom_toast_text;
      AppCompatTextView toastText = ViewBindings.findChildViewById(rootView, id);
      if (toastText == null) {
        break missingId;
      }

      return new LayoutHcToastBinding((FrameLayout) rootView, containerLayout, toastText);
    }
    // Turns the id into its resource name so the exception says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
