/*
 * Gives typed access to three children of a CoordinatorLayout root: a bottom content LinearLayout,
 * a slider header FrameLayout and a FragmentContainerView. Only bind is offered, so the caller
 * must already have the view tree. bind checks each child by id in turn and throws on the first
 * one that is absent, naming it.
 */
package com.synevik.library.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;

public final class LayoutHcChatToolsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout root;

  @NonNull
  public final LinearLayout bottomContent;

  @NonNull
  public final FrameLayout sliderHeader;

  @NonNull
  public final FragmentContainerView toolsFragmentContainer;

  private LayoutHcChatToolsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout bottomContent, @NonNull FrameLayout sliderHeader,
      @NonNull FragmentContainerView toolsFragmentContainer) {
    this.root = rootView;
    this.bottomContent = bottomContent;
    this.sliderHeader = sliderHeader;
    this.toolsFragmentContainer = toolsFragmentContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutHcChatToolsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      // The field bottomContent is backed by the id R.id.layout_bottom_content, so search for that
      // id when tracing this view in layouts.
      id = R.id.layout_bottom_content;
      LinearLayout bottomContent = ViewBindings.findChildViewById(rootView, id);
      if (bottomContent == null) {
        break missingId;
      }

      id = R.id.slider_header;
      FrameLayout sliderHeader = ViewBindings.findChildViewById(rootView, id);
      if (sliderHeader == null) {
        break missingId;
      }

      // This is the last required child; if it is missing while the other two exist, the message
      // names R.id.tools_fragment_container.
      id = R.id.tools_fragment_container;
      FragmentContainerView toolsFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolsFragmentContainer == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout; the cast runs only after all three lookups succeed.
      return new LayoutHcChatToolsBinding((CoordinatorLayout) rootView, bottomContent, sliderHeader,
          toolsFragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
