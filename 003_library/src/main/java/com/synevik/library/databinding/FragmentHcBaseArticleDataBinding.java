/*
 * Binds the fragment_hc_base_article_data layout: a FrameLayout root with a fragment container,
 * branding view, placeholder and simple toolbar. inflate builds the tree and passes it to bind,
 * which looks up fragment_container, hc_branding_view, placeholder and toolbar_view in that order.
 * The holder is built only once all four are found, and the first miss throws a
 * NullPointerException naming its id.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.HCBrandingView;
import com.synevik.library.utils.views.toolbar.simple.HcToolbarSimple;
import com.synevik.library.utils.views.placeholder.HcPlaceholderView;

public final class FragmentHcBaseArticleDataBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found under fragment_container, the same id the chat binding uses, not the camelCase
   * fragmentContainer of the article activity binding.
   */
  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final HCBrandingView hcBrandingView;

  @NonNull
  public final HcPlaceholderView placeholder;

  /**
   * Typed as HcToolbarSimple, while toolbar_view in the article activity binding is an
   * HCToolbarView. The same id name therefore carries a different class in each layout.
   */
  @NonNull
  public final HcToolbarSimple toolbarView;

  private FragmentHcBaseArticleDataBinding(@NonNull FrameLayout rootView,
      @NonNull FragmentContainerView fragmentContainer, @NonNull HCBrandingView hcBrandingView,
      @NonNull HcPlaceholderView placeholder, @NonNull HcToolbarSimple toolbarView) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.hcBrandingView = hcBrandingView;
    this.placeholder = placeholder;
    this.toolbarView = toolbarView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHcBaseArticleDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced off so bind gets the inflated root. A true attachToParent requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_hc_base_article_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHcBaseArticleDataBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.hc_branding_view;
      HCBrandingView hcBrandingView = ViewBindings.findChildViewById(rootView, id);
      if (hcBrandingView == null) {
        break missingId;
      }

      id = R.id.placeholder;
      HcPlaceholderView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.toolbar_view;
      // This is the last lookup, and reaching it means the other three were found, so a failure
      // here names toolbar_view.
      HcToolbarSimple toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new FragmentHcBaseArticleDataBinding((FrameLayout) rootView, fragmentContainer,
          hcBrandingView, placeholder, toolbarView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
