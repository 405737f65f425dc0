/*
 * Binds the offline form fragment's layout, a FrameLayout root whose only exposed child is an
 * included offline view, wrapped in its own binding. inflate inflates without attaching, adds the
 * root to parent if asked, then calls bind. bind looks up the included view by id and throws a
 * NullPointerException naming that id if it is absent.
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

public final class FragmentHcOfflineFormBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LayoutHcOfflineViewBinding layoutHcOfflineView;

  private FragmentHcOfflineFormBinding(@NonNull FrameLayout rootView,
      @NonNull LayoutHcOfflineViewBinding layoutHcOfflineView) {
    this.rootView = rootView;
    this.layoutHcOfflineView = layoutHcOfflineView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHcOfflineFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHcOfflineFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False here so the inflated root, not parent, reaches bind; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_hc_offline_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHcOfflineFormBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_hc_offline_view;
      View layoutHcOfflineView = ViewBindings.findChildViewById(rootView, id);
      if (layoutHcOfflineView == null) {
        break missingId;
      }
      // The included layout gets its own binding, so its children are reached through this object.
      LayoutHcOfflineViewBinding binding_layoutHcOfflineView = LayoutHcOfflineViewBinding.bind(layoutHcOfflineView);

      return new FragmentHcOfflineFormBinding((FrameLayout) rootView, binding_layoutHcOfflineView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
