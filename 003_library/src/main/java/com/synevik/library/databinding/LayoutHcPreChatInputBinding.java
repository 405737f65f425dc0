/*
 * Binds the text-input layout of the pre-chat form. The FrameLayout root holds an
 * AppCompatEditText and a required-marker text. inputField and rootLayout are second names for
 * field and rootView. Only bind is offered, so the caller inflates the layout and supplies the
 * root. bind finds the edit text, then the marker, and casts the root last.
 */
package com.synevik.library.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;

/**
 * Input
 *
 */
public final class LayoutHcPreChatInputBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatEditText field;

  @NonNull
  public final AppCompatTextView requiredIndicator;

  /** Same view as field, under the name the callers use. */
  @NonNull
  public final AppCompatEditText inputField;

  /** Same view as rootView, under the name the callers use. */
  @NonNull
  public final FrameLayout rootLayout;

  /**
   * Each alias is filled from the same argument as its original, so both names always hold one
   * view.
   */
  private LayoutHcPreChatInputBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatEditText field, @NonNull AppCompatTextView requiredIndicator) {
    this.rootView = rootView;
    this.field = field;
    this.requiredIndicator = requiredIndicator;
    this.inputField = field;
    this.rootLayout = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcPreChatInputBinding bind(@NonNull View rootView) {
    // On an early exit, id holds the view that could not be found.
    int id;
    // Labeled block: a missing child breaks out with id naming it, and success returns from
    // inside.
    missingId: {
      id = R.id.field;
      AppCompatEditText field = ViewBindings.findChildViewById(rootView, id);
      if (field == null) {
        break missingId;
      }

      // Checked after field, so when both are missing the exception names field.
      id = R.id.required_indicator;
      AppCompatTextView requiredIndicator = ViewBindings.findChildViewById(rootView, id);
      if (requiredIndicator == null) {
        break missingId;
      }

      // The root cast runs only after both lookups succeed, so missing children are reported
      // before a wrong root type.
      return new LayoutHcPreChatInputBinding((FrameLayout) rootView, field, requiredIndicator);
    }
    // Converts the failing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
