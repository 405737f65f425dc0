/*
 * Binds the picker layout of the pre-chat form. The FrameLayout root is exposed as containerLayout
 * and as rootLayout, and holds a text field, a picker icon and an AVLoadingIndicatorView.
 * fieldText is a second name for field. Only bind exists, so the caller inflates the layout. bind
 * casts the root first, then finds the three children in order and throws naming the first one
 * missing.
 */
package com.synevik.library.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.indicator.AVLoadingIndicatorView;

/**
 * Every field is final and set once by the constructor, which only bind calls after all lookups
 * succeed.
 */
public final class LayoutHcPreChatPickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout containerLayout;

  @NonNull
  public final AppCompatTextView field;

  @NonNull
  public final AppCompatImageView pickerIndicator;

  @NonNull
  public final AVLoadingIndicatorView progressIndicator;

  /** Same view as field, under the name the callers use. */
  @NonNull
  public final AppCompatTextView fieldText;

  /** Same view as containerLayout, under the name the callers use. */
  @NonNull
  public final FrameLayout rootLayout;

  /**
   * The aliases reuse the same arguments, so fieldText equals field and rootLayout equals
   * containerLayout.
   */
  private LayoutHcPreChatPickerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout containerLayout, @NonNull AppCompatTextView field,
      @NonNull AppCompatImageView pickerIndicator,
      @NonNull AVLoadingIndicatorView progressIndicator) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.field = field;
    this.pickerIndicator = pickerIndicator;
    this.progressIndicator = progressIndicator;
    this.fieldText = field;
    this.rootLayout = containerLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcPreChatPickerBinding bind(@NonNull View rootView) {
    // On an early exit, id holds the view that could not be found.
    int id;
    // Labeled block: each failed lookup exits to the throw with id set, and success returns from
    // inside.
    missingId: {
      // The cast comes before any lookup, so a root of the wrong type throws ClassCastException
      // even when children are missing.
      FrameLayout containerLayout = (FrameLayout) rootView;

      id = R.id.field;
      AppCompatTextView field = ViewBindings.findChildViewById(rootView, id);
      if (field == null) {
        break missingId;
      }

      // Lookups run field, picker_indicator, progress_indicator, so with several missing the
      // earliest in that order is named.
      id = R.id.picker_indicator;
      AppCompatImageView pickerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pickerIndicator == null) {
        break missingId;
      }

      id = R.id.progress_indicator;
      AVLoadingIndicatorView progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      return new LayoutHcPreChatPickerBinding((FrameLayout) rootView, containerLayout, field,
          pickerIndicator, progressIndicator);
    }
    // Resolves the missing id to its resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
