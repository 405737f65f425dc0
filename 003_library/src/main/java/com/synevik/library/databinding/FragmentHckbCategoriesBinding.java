/*
 * Binds the fragment_hckb_categories layout. bind casts the root to serve as rootContainer, then
 * looks up three required children by id in a fixed order and builds the binding through the
 * private constructor. The first child not found ends the search with a NullPointerException that
 * names its id. inflate inflates the layout unattached, optionally adds it to parent, and
 * delegates to bind.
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
import com.synevik.library.utils.views.search_view.SearchFieldView;

public final class FragmentHckbCategoriesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as the private rootView; bind stores the cast root under both names.
   */
  @NonNull
  public final FrameLayout rootContainer;

  @NonNull
  public final HcPlaceholderView placeholder;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SearchFieldView searchView;

  private FragmentHckbCategoriesBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout rootContainer, @NonNull HcPlaceholderView placeholder,
      @NonNull RecyclerView recyclerView, @NonNull SearchFieldView searchView) {
    this.rootView = rootView;
    this.rootContainer = rootContainer;
    this.placeholder = placeholder;
    this.recyclerView = recyclerView;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHckbCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_hckb_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHckbCategoriesBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be named in the error.
    int id;
    missingId: {
      // Unlike the other lookups, this cast comes first, so a root that is not a FrameLayout
      // throws ClassCastException before any id is checked. id is first assigned in the next step,
      // before any break can read it.
      FrameLayout rootContainer = (FrameLayout) rootView;

      id = R.id.placeholder;
      HcPlaceholderView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // This id is written in camel case as searchView, and that is the name an error message
      // would show.
      id = R.id.searchView;
      SearchFieldView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      return new FragmentHckbCategoriesBinding((FrameLayout) rootView, rootContainer, placeholder,
          recyclerView, searchView);
    }
    // Example: with placeholder present but recycler_view absent, the second lookup breaks and the
    // message names R.id.recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
