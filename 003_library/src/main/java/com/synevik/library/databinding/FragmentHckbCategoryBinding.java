/*
 * Binds the fragment_hckb_category layout. bind looks up two required children by id, reuses the
 * root cast to FrameLayout as rootContainer, and passes all of them to the private constructor.
 * The first child not found ends binding with a NullPointerException naming its id, so every
 * looked-up field of a returned binding is non-null.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.placeholder.HcPlaceholderView;

public final class FragmentHckbCategoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView categoryData;

  /**
   * Same FrameLayout as the private rootView, published under this name.
   */
  @NonNull
  public final FrameLayout rootContainer;

  @NonNull
  public final HcPlaceholderView placeholder;

  private FragmentHckbCategoryBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView categoryData, @NonNull FrameLayout rootContainer,
      @NonNull HcPlaceholderView placeholder) {
    this.rootView = rootView;
    this.categoryData = categoryData;
    this.rootContainer = rootContainer;
    this.placeholder = placeholder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHckbCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_hckb_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHckbCategoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be named in the error.
    int id;
    missingId: {
      // The id categoryData is in camel case, matching the field name; an error message shows it
      // in that form.
      id = R.id.categoryData;
      RecyclerView categoryData = ViewBindings.findChildViewById(rootView, id);
      if (categoryData == null) {
        break missingId;
      }

      // Sits between the two lookups, so if categoryData is missing the root is never cast.
      // Otherwise a non-FrameLayout root throws ClassCastException here before placeholder is
      // checked.
      FrameLayout rootContainer = (FrameLayout) rootView;

      id = R.id.placeholder;
      HcPlaceholderView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      return new FragmentHckbCategoryBinding((FrameLayout) rootView, categoryData, rootContainer,
          placeholder);
    }
    // Example: if both children are missing, the first lookup breaks, so only categoryData is
    // named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
