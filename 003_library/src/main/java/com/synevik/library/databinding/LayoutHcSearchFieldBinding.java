/*
 * Binds the search field layout. Its HcOptRoundCardView root is exposed as searchField and again
 * as containerCard. Under it sit three icons, a frame around the right icon, and the
 * AppCompatEditText used for the query. inflate creates the tree from
 * R.layout.layout_hc_search_field and hands the detached root to bind. bind casts the root first,
 * then finds the five children in a fixed order and throws a NullPointerException naming the first
 * one missing.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView;

/**
 * Search field layout
 *
 */
public final class LayoutHcSearchFieldBinding implements ViewBinding {
  @NonNull
  private final HcOptRoundCardView rootView;

  @NonNull
  public final HcOptRoundCardView searchField;

  @NonNull
  public final AppCompatImageView iconClear;

  @NonNull
  public final AppCompatImageView iconLeft;

  @NonNull
  public final AppCompatImageView iconRight;

  @NonNull
  public final FrameLayout iconRightContainer;

  @NonNull
  public final AppCompatEditText text;

  /** Same view as searchField, under the name the callers use. */
  @NonNull
  public final HcOptRoundCardView containerCard;

  /**
   * Only bind calls this, after all five lookups return non-null views; containerCard is filled
   * from the same argument as searchField.
   */
  private LayoutHcSearchFieldBinding(@NonNull HcOptRoundCardView rootView,
      @NonNull HcOptRoundCardView searchField, @NonNull AppCompatImageView iconClear,
      @NonNull AppCompatImageView iconLeft, @NonNull AppCompatImageView iconRight,
      @NonNull FrameLayout iconRightContainer, @NonNull AppCompatEditText text) {
    this.rootView = rootView;
    this.searchField = searchField;
    this.iconClear = iconClear;
    this.iconLeft = iconLeft;
    this.iconRight = iconRight;
    this.iconRightContainer = iconRightContainer;
    this.text = text;
    this.containerCard = searchField;
  }

  @Override
  @NonNull
  public HcOptRoundCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHcSearchFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation returns the card root itself, which the cast in bind requires.
    View root = inflater.inflate(R.layout.layout_hc_search_field, parent, false);
    if (attachToParent) {
      // Calls addView on parent, so parent must be non-null in this branch.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHcSearchFieldBinding bind(@NonNull View rootView) {
    // On an early exit, id holds the view that could not be found.
    int id;
    // Labeled block: a failed lookup breaks out with id naming the missing view, and success
    // returns from inside.
    missingId: {
      // The cast runs before any lookup, so a root of the wrong type throws ClassCastException
      // before missing children are checked.
      HcOptRoundCardView searchField = (HcOptRoundCardView) rootView;

      // Each lookup searches the descendants of the root. Their order only decides which id is
      // named when several are missing; for example, with icon_left and text both absent, the
      // message names icon_left.
      id = R.id.icon_clear;
      AppCompatImageView iconClear = ViewBindings.findChildViewById(rootView, id);
      if (iconClear == null) {
        break missingId;
      }

      id = R.id.icon_left;
      AppCompatImageView iconLeft = ViewBindings.findChildViewById(rootView, id);
      if (iconLeft == null) {
        break missingId;
      }

      id = R.id.icon_right;
      AppCompatImageView iconRight = ViewBindings.findChildViewById(rootView, id);
      if (iconRight == null) {
        break missingId;
      }

      // The container is looked up separately from icon_right, and both must be present.
      id = R.id.icon_right_container;
      FrameLayout iconRightContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconRightContainer == null) {
        break missingId;
      }

      id = R.id.text;
      AppCompatEditText text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // All children are found by now; searchField and the root argument are the same object.
      return new LayoutHcSearchFieldBinding((HcOptRoundCardView) rootView, searchField, iconClear,
          iconLeft, iconRight, iconRightContainer, text);
    }
    // Converts the failing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
