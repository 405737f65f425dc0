/*
 * Binds a FrameLayout-rooted layout that holds a text view and an image button, exposed as batch
 * and button. inflate creates the tree and passes it to bind, which requires both children and, if
 * either is absent, throws naming the first one it cannot find.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;

public final class LayoutFabDownBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final AppCompatTextView batch;

  @NonNull
  public final AppCompatImageButton button;

  private LayoutFabDownBinding(@NonNull FrameLayout rootView, @NonNull AppCompatTextView batch,
      @NonNull AppCompatImageButton button) {
    this.root = rootView;
    this.batch = batch;
    this.button = button;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutFabDownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached so parent only supplies layout params; it is added to parent
    // only when attachToParent asks for it.
    View root = inflater.inflate(R.layout.layout_fab_down, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFabDownBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      // batch is checked first, so if both children are absent the message names R.id.fab_batch,
      // not R.id.fab_button.
      id = R.id.fab_batch;
      AppCompatTextView batch = ViewBindings.findChildViewById(rootView, id);
      if (batch == null) {
        break missingId;
      }

      id = R.id.fab_button;
      AppCompatImageButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The root cast happens only after both children have been found.
      return new LayoutFabDownBinding((FrameLayout) rootView, batch, button);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
