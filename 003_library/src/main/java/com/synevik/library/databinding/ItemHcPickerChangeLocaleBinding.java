/*
 * Gives typed access to a language picker row: a LinearLayout holding a check image and a language
 * name text. inflate builds the view from the layout resource and passes it to bind. bind looks up
 * check first, then language_name, and throws naming the first one absent. Because the constructor
 * is private, a binding always holds both children.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;

/**
 * The back-end, Java-based binding of item_hc_picker_change_locale.xml.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class ItemHcPickerChangeLocaleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView check;

  @NonNull
  public final AppCompatTextView languageName;

  private ItemHcPickerChangeLocaleBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView check, @NonNull AppCompatTextView languageName) {
    this.rootView = rootView;
    this.check = check;
    this.languageName = languageName;
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  // The inflater receives the parent only for layout parameters, with attach false; when
  // attachToParent is true the view is added afterwards, which needs a non-null parent.
  @NonNull
  public static ItemHcPickerChangeLocaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    final View root = inflater.inflate(R.layout.item_hc_picker_change_locale, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHcPickerChangeLocaleBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its ID into id first, so leaving this labelled block early leaves the
    // failed ID there. Reaching its end without returning means check was missing.
    missingId:
    {
      id = R.id.check;
      final AppCompatImageView check = ViewBindings.findChildViewById(rootView, id);
      if (check != null) {
        id = R.id.language_name;
        final AppCompatTextView languageName = ViewBindings.findChildViewById(rootView, id);
        if (languageName == null) {
          break missingId;
        }

        return new ItemHcPickerChangeLocaleBinding((LinearLayout) rootView, check, languageName);
      }
    }
    // For example, if check is found but language_name is not, id equals R.id.language_name and
    // the exception message carries that resource's name.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
