/*
 * Binds the link item layout, a ConstraintLayout root holding one message view with the id text.
 * inflate inflates without attaching, adds the root to parent if asked, then calls bind. bind
 * finds the message view and returns a binding, or throws a NullPointerException naming the
 * missing id.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.messages.HcMessageView;

public final class LayoutHcLinkItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final HcMessageView text;

  private LayoutHcLinkItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull HcMessageView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcLinkItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHcLinkItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflated root as the value handed to bind; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_hc_link_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcLinkItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.text;
      HcMessageView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the layout root is not a ConstraintLayout.
      return new LayoutHcLinkItemBinding((ConstraintLayout) rootView, text);
    }
    // Reached only when the lookup breaks out of the block, so id still holds R.id.text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
