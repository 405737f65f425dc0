/*
 * Binds the checkbox layout of the pre-chat form. The LinearLayout root is exposed as
 * containerLayout and again as rootLayout, and the label text is exposed as field and again as
 * labelText. There is only a bind method, so callers must inflate the layout themselves and pass
 * its root. bind finds the indicator image, then the label, and throws a NullPointerException
 * naming the first id it cannot find.
 */
package com.synevik.library.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;

/**
 * Checkbox
 *
 */
public final class LayoutHcPreChatCheckboxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView checkboxIndicator;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final AppCompatTextView field;

  /** Same view as field, under the name the callers use. */
  @NonNull
  public final AppCompatTextView labelText;

  /** Same view as containerLayout, under the name the callers use. */
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * Aliases are filled from the same arguments, so labelText equals field and rootLayout equals
   * containerLayout.
   */
  private LayoutHcPreChatCheckboxBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView checkboxIndicator, @NonNull LinearLayout containerLayout,
      @NonNull AppCompatTextView field) {
    this.rootView = rootView;
    this.checkboxIndicator = checkboxIndicator;
    this.containerLayout = containerLayout;
    this.field = field;
    this.labelText = field;
    this.rootLayout = containerLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcPreChatCheckboxBinding bind(@NonNull View rootView) {
    // On an early exit, id holds the view that could not be found.
    int id;
    // Labeled block: a failed lookup breaks out with id set, and success returns from inside.
    missingId: {
      id = R.id.checkbox_indicator;
      AppCompatImageView checkboxIndicator = ViewBindings.findChildViewById(rootView, id);
      if (checkboxIndicator == null) {
        break missingId;
      }

      // The root itself is containerLayout. This cast runs after the indicator lookup, so a root
      // of the wrong type with a missing indicator reports the missing id rather than a
      // ClassCastException.
      LinearLayout containerLayout = (LinearLayout) rootView;

      // Checked second, so if both views are missing the exception names checkbox_indicator.
      id = R.id.field;
      AppCompatTextView field = ViewBindings.findChildViewById(rootView, id);
      if (field == null) {
        break missingId;
      }

      return new LayoutHcPreChatCheckboxBinding((LinearLayout) rootView, checkboxIndicator,
          containerLayout, field);
    }
    // Resolves the missing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
