/*
 * Binds the fragment_hckb_article layout. bind looks up the one required child by id, reuses the
 * root as rootContainer, then builds the binding through the private constructor. A missing child
 * stops binding with a NullPointerException naming its id.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.ui.screens.knowledge_base.article.HcArticleView;

public final class FragmentHckbArticleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final HcArticleView articleView;

  /**
   * Same FrameLayout as the private rootView, exposed publicly under this name.
   */
  @NonNull
  public final FrameLayout rootContainer;

  private FragmentHckbArticleBinding(@NonNull FrameLayout rootView,
      @NonNull HcArticleView articleView, @NonNull FrameLayout rootContainer) {
    this.rootView = rootView;
    this.articleView = articleView;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHckbArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout root; parent only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_hckb_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHckbArticleBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.article_view;
      HcArticleView articleView = ViewBindings.findChildViewById(rootView, id);
      if (articleView == null) {
        break missingId;
      }

      // No lookup is needed because the container is the root itself; this step cannot break out
      // of the block.
      FrameLayout rootContainer = (FrameLayout) rootView;

      return new FragmentHckbArticleBinding((FrameLayout) rootView, articleView, rootContainer);
    }
    // Only article_view can be missing here, so the message always carries that id's full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
