/*
 * Wraps the media details layout, whose root is a RelativeLayout with no child views bound, so the
 * holder carries only the root.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.synevik.library.R;

/**
 * Binding of activity_hc_media_details.xml
 */
public final class ActivityHcMediaDetailsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private ActivityHcMediaDetailsBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Only the three-argument form exists here. A true attachToParent needs a non-null parent for
   * addView.
   */
  @NonNull
  public static ActivityHcMediaDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_hc_media_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHcMediaDetailsBinding bind(@NonNull View rootView) {
    // With no children to look up, a null root is the only failure bind checks for, and it is
    // reported under the name rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root of any type other than RelativeLayout throws ClassCastException.
    return new ActivityHcMediaDetailsBinding((RelativeLayout) rootView);
  }
}
