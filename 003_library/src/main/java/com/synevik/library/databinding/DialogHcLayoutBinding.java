/*
 * Binds a dialog layout: a CardView root with title and message texts and cancel and OK buttons.
 * inflate creates the tree and passes it to bind. bind looks up cancel_btn, message_text, ok_btn
 * and title_text in that order and builds the holder only when all four exist. Otherwise it throws
 * a NullPointerException naming the first missing id.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;

public final class DialogHcLayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * The field name differs from its id cancel_btn. The same holds for okButton and ok_btn, so
   * searching by field name finds neither.
   */
  @NonNull
  public final AppCompatButton cancelButton;

  @NonNull
  public final AppCompatTextView messageText;

  @NonNull
  public final AppCompatButton okButton;

  @NonNull
  public final AppCompatTextView titleText;

  private DialogHcLayoutBinding(@NonNull CardView rootView, @NonNull AppCompatButton cancelButton,
      @NonNull AppCompatTextView messageText, @NonNull AppCompatButton okButton,
      @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.messageText = messageText;
    this.okButton = okButton;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHcLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and with no parent, so the root's layout params are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHcLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced off so bind receives the inflated root. A true attachToParent requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_hc_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHcLayoutBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.cancel_btn;
      AppCompatButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.message_text;
      AppCompatTextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      // Example: a layout with cancel_btn and message_text but no ok_btn exits here and reports
      // ok_btn, even if title_text is also missing.
      AppCompatButton okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.title_text;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root must be a CardView, or this cast throws ClassCastException.
      return new DialogHcLayoutBinding((CardView) rootView, cancelButton, messageText, okButton,
          titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
