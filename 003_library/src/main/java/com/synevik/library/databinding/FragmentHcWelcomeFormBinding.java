/*
 * Binds the fragment_hc_welcome_form layout, exposing its root and one required child. inflate
 * builds the tree and bind looks the child up by id, throwing a NullPointerException with the id's
 * resource name when it is absent.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.waiting_view.HcWaitingView;

public final class FragmentHcWelcomeFormBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final HcWaitingView welcomeForm;

  private FragmentHcWelcomeFormBinding(@NonNull FrameLayout rootView,
      @NonNull HcWaitingView welcomeForm) {
    this.rootView = rootView;
    this.welcomeForm = welcomeForm;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHcWelcomeFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_hc_welcome_form, parent, false);
    if (attachToParent) {
      // Runs before bind, so the root is already attached to parent even if bind then throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHcWelcomeFormBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be named in the error.
    int id;
    missingId: {
      // The id is hc_welcome_form while the field is welcomeForm, so an error message shows the id
      // name, not the field name.
      id = R.id.hc_welcome_form;
      HcWaitingView welcomeForm = ViewBindings.findChildViewById(rootView, id);
      if (welcomeForm == null) {
        break missingId;
      }

      // The root cast happens only after the child is found; a non-FrameLayout root then throws
      // ClassCastException.
      return new FragmentHcWelcomeFormBinding((FrameLayout) rootView, welcomeForm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
