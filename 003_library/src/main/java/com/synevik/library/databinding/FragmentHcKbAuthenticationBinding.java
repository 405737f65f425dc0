/*
 * Binds the fragment_hc_kb_authentication layout to typed fields. inflate builds the view tree and
 * passes its root to bind, which looks up six required children by id in a fixed order and hands
 * them with the root to the private constructor. The first child not found ends the search and
 * throws a NullPointerException naming its id, so every looked-up field of a returned binding is
 * non-null. The root stays private and is reached only through getRoot.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.placeholder.HcPlaceholderView;

/**
 * Only bind creates instances, since the constructor is private; all fields are final.
 */
public final class FragmentHcKbAuthenticationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout contentPasswordContainer;

  @NonNull
  public final AppCompatImageView iconLock;

  @NonNull
  public final TextView lockedDescription;

  @NonNull
  public final AppCompatEditText password;

  @NonNull
  public final HcPlaceholderView placeholder;

  @NonNull
  public final AppCompatTextView signIn;

  /**
   * Stores the views exactly as bind found them; no check happens here.
   */
  private FragmentHcKbAuthenticationBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout contentPasswordContainer, @NonNull AppCompatImageView iconLock,
      @NonNull TextView lockedDescription, @NonNull AppCompatEditText password,
      @NonNull HcPlaceholderView placeholder, @NonNull AppCompatTextView signIn) {
    this.rootView = rootView;
    this.contentPasswordContainer = contentPasswordContainer;
    this.iconLock = iconLock;
    this.lockedDescription = lockedDescription;
    this.password = password;
    this.placeholder = placeholder;
    this.signIn = signIn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHcKbAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the layout root itself; parent, if any, supplies
    // layout params.
    View root = inflater.inflate(R.layout.fragment_hc_kb_authentication, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHcKbAuthenticationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be named in the error.
    int id;
    // A break leaves the block with id naming the lookup that failed; the statements after the
    // block turn it into the error message.
    missingId: {
      id = R.id.content_password_container;
      ConstraintLayout contentPasswordContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentPasswordContainer == null) {
        break missingId;
      }

      id = R.id.icon_lock;
      AppCompatImageView iconLock = ViewBindings.findChildViewById(rootView, id);
      if (iconLock == null) {
        break missingId;
      }

      id = R.id.locked_description;
      TextView lockedDescription = ViewBindings.findChildViewById(rootView, id);
      if (lockedDescription == null) {
        break missingId;
      }

      id = R.id.password;
      AppCompatEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.placeholder;
      HcPlaceholderView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.sign_in;
      AppCompatTextView signIn = ViewBindings.findChildViewById(rootView, id);
      if (signIn == null) {
        break missingId;
      }

      // The root is cast only here, after all six lookups, so a root that is not a FrameLayout
      // throws ClassCastException rather than the missing-view error.
      return new FragmentHcKbAuthenticationBinding((FrameLayout) rootView,
          contentPasswordContainer, iconLock, lockedDescription, password, placeholder, signIn);
    }
    // Example: if only sign_in is absent, the first five lookups pass and the message names
    // R.id.sign_in.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
