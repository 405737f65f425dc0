/*
 * Binds the bottom media picker layout: a ConstraintLayout root holding a media RecyclerView, a
 * placeholder, a menu RecyclerView and a title. bind looks up media_list, media_placeholder,
 * menu_list and title in that order, and takes contentLayout from the root itself. The constructor
 * also fills three alias fields with the same objects, so each of those views can be reached under
 * two names. The first missing id throws a NullPointerException with its resource name.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.placeholder.HcPlaceholderView;

public final class FragmentHcBottomMediaPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView mediaList;

  @NonNull
  public final HcPlaceholderView mediaPlaceholder;

  /**
   * The root itself, so contentLayout, container and getRoot() all return one object.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final RecyclerView menuList;

  /**
   * Bound from the id title; titleText points to the same view.
   */
  @NonNull
  public final TextView title;

  /** Same view as contentLayout, under the name the callers use. */
  @NonNull
  public final ConstraintLayout container;

  /** Same view as title, under the name the callers use. */
  @NonNull
  public final TextView titleText;

  /** Same view as mediaList, under the name the callers use. */
  @NonNull
  public final RecyclerView mediaRecyclerView;

  private FragmentHcBottomMediaPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView mediaList, @NonNull HcPlaceholderView mediaPlaceholder,
      @NonNull ConstraintLayout contentLayout, @NonNull RecyclerView menuList,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.mediaList = mediaList;
    this.mediaPlaceholder = mediaPlaceholder;
    this.contentLayout = contentLayout;
    this.menuList = menuList;
    this.title = title;
    // Aliases are set from the parameters rather than looked up again, so each alias and its
    // source field hold the same instance. Changing one assignment without the other would split
    // them.
    this.container = contentLayout;
    this.titleText = title;
    this.mediaRecyclerView = mediaList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHcBottomMediaPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced off so bind receives the inflated root. A true attachToParent requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_hc_bottom_media_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHcBottomMediaPickerBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.media_list;
      RecyclerView mediaList = ViewBindings.findChildViewById(rootView, id);
      if (mediaList == null) {
        break missingId;
      }

      id = R.id.media_placeholder;
      HcPlaceholderView mediaPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (mediaPlaceholder == null) {
        break missingId;
      }

      // Taken by cast because the root is this layout. id still names media_placeholder, whose
      // lookup already passed, so it is never reported from here.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.menu_list;
      RecyclerView menuList = ViewBindings.findChildViewById(rootView, id);
      if (menuList == null) {
        break missingId;
      }

      id = R.id.title;
      // Example: with media_list, media_placeholder and menu_list present but title absent, bind
      // exits here and the message names id/title.
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast again. A root that is not a ConstraintLayout has already failed at the
      // cast above.
      return new FragmentHcBottomMediaPickerBinding((ConstraintLayout) rootView, mediaList,
          mediaPlaceholder, contentLayout, menuList, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
