/*
 * Gives typed access to the views of the layout_hc_toolbar layout, whose root is a LinearLayout.
 * Callers either call inflate, which inflates the layout and hands the root to bind, or call bind
 * directly on a view tree they already hold. bind looks up twelve child views by id, one after
 * another, and stops at the first one that is absent, throwing a NullPointerException that names
 * that id. On success every public field holds a non-null view, and the toolbar field and getRoot
 * return the same LinearLayout.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.toolbar.HCAgentsView;

/**
 * Instances come only from bind, because the constructor is private; the fields are final, so a
 * binding keeps the view references it was built with for its whole life.
 */
public final class LayoutHcToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton actionBack;

  @NonNull
  public final FrameLayout actionBackContainer;

  @NonNull
  public final AppCompatImageButton actionClose;

  @NonNull
  public final AppCompatImageButton actionMore;

  @NonNull
  public final HCAgentsView agents;

  @NonNull
  public final LinearLayout agentsContainer;

  /**
   * Refers to the root view itself rather than a child, so it is the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout toolbar;

  @NonNull
  public final AppCompatTextView infoText;

  @NonNull
  public final Space startSpace;

  @NonNull
  public final FrameLayout toolbarDataContainer;

  @NonNull
  public final View toolbarOutline;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  @NonNull
  public final View unread;

  /**
   * Only stores references; every presence and type check has already happened in bind before this
   * runs.
   */
  private LayoutHcToolbarBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton actionBack, @NonNull FrameLayout actionBackContainer,
      @NonNull AppCompatImageButton actionClose, @NonNull AppCompatImageButton actionMore,
      @NonNull HCAgentsView agents, @NonNull LinearLayout agentsContainer,
      @NonNull LinearLayout toolbar, @NonNull AppCompatTextView infoText, @NonNull Space startSpace,
      @NonNull FrameLayout toolbarDataContainer, @NonNull View toolbarOutline,
      @NonNull AppCompatTextView toolbarTitle, @NonNull View unread) {
    this.rootView = rootView;
    this.actionBack = actionBack;
    this.actionBackContainer = actionBackContainer;
    this.actionClose = actionClose;
    this.actionMore = actionMore;
    this.agents = agents;
    this.agentsContainer = agentsContainer;
    this.toolbar = toolbar;
    this.infoText = infoText;
    this.startSpace = startSpace;
    this.toolbarDataContainer = toolbarDataContainer;
    this.toolbarOutline = toolbarOutline;
    this.toolbarTitle = toolbarTitle;
    this.unread = unread;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated detached; parent is passed only so the inflater can build layout
    // params for the root from it.
    View root = inflater.inflate(R.layout.layout_hc_toolbar, parent, false);
    // With attachToParent true, parent must not be null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout, or the casts below throw ClassCastException.
   */
  @NonNull
  public static LayoutHcToolbarBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id kept for the error below.
    int id;
    // The lookups run in a fixed order, so when several views are absent the first in that order
    // is reported; for example, if both action_close and unread are missing, the error names
    // action_close.
    missingId: {
      id = R.id.action_back;
      AppCompatImageButton actionBack = ViewBindings.findChildViewById(rootView, id);
      if (actionBack == null) {
        break missingId;
      }

      id = R.id.action_back_container;
      FrameLayout actionBackContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionBackContainer == null) {
        break missingId;
      }

      id = R.id.action_close;
      AppCompatImageButton actionClose = ViewBindings.findChildViewById(rootView, id);
      if (actionClose == null) {
        break missingId;
      }

      id = R.id.action_more;
      AppCompatImageButton actionMore = ViewBindings.findChildViewById(rootView, id);
      if (actionMore == null) {
        break missingId;
      }

      id = R.id.agents;
      HCAgentsView agents = ViewBindings.findChildViewById(rootView, id);
      if (agents == null) {
        break missingId;
      }

      id = R.id.agents_container;
      LinearLayout agentsContainer = ViewBindings.findChildViewById(rootView, id);
      if (agentsContainer == null) {
        break missingId;
      }

      // findChildViewById searches only below rootView and never returns rootView itself, so the
      // root is taken by cast instead of by id.
      LinearLayout toolbar = (LinearLayout) rootView;

      id = R.id.info_text;
      AppCompatTextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.start_space;
      Space startSpace = ViewBindings.findChildViewById(rootView, id);
      if (startSpace == null) {
        break missingId;
      }

      id = R.id.toolbar_data_container;
      FrameLayout toolbarDataContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarDataContainer == null) {
        break missingId;
      }

      id = R.id.toolbarOutline;
      View toolbarOutline = ViewBindings.findChildViewById(rootView, id);
      if (toolbarOutline == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      AppCompatTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.unread;
      View unread = ViewBindings.findChildViewById(rootView, id);
      if (unread == null) {
        break missingId;
      }

      return new LayoutHcToolbarBinding((LinearLayout) rootView, actionBack, actionBackContainer,
          actionClose, actionMore, agents, agentsContainer, toolbar, infoText, startSpace,
          toolbarDataContainer, toolbarOutline, toolbarTitle, unread);
    }
    // id still holds the value set just before the lookup that failed; getResourceName expands it
    // to the package:type/entry form, for example a name ending in id/action_back.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
