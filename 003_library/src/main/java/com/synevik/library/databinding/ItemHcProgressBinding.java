/*
 * Exposes the loading indicator inside a FrameLayout progress item. inflate creates the view from
 * the layout resource and passes it to bind. bind finds the indicator by the hc_progress_indicator
 * ID and throws naming that resource if it is absent.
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
import com.synevik.library.utils.views.indicator.AVLoadingIndicatorView;

/**
 * The back-end, Java-based binding of item_hc_progress.xml.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class ItemHcProgressBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AVLoadingIndicatorView indicator;

  private ItemHcProgressBinding(@NonNull FrameLayout rootView,
      @NonNull AVLoadingIndicatorView indicator) {
    this.rootView = rootView;
    this.indicator = indicator;
  }

  @NonNull
  public FrameLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  // attachToParent true requires a non-null parent, because the view is inflated with attach false
  // and then added by hand.
  @NonNull
  public static ItemHcProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    final View root = inflater.inflate(R.layout.item_hc_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHcProgressBinding bind(@NonNull View rootView) {
    // With a single required child there is no labelled block: the ID is fixed, and a failed
    // lookup throws at once with that resource's name.
    final int id = R.id.hc_progress_indicator;
    final AVLoadingIndicatorView indicator = ViewBindings.findChildViewById(rootView, id);
    if (indicator == null) {
      final String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast only after the indicator is found, so a non-FrameLayout root throws
    // ClassCastException only when the lookup succeeded.
    return new ItemHcProgressBinding((FrameLayout) rootView, indicator);
  }
}
