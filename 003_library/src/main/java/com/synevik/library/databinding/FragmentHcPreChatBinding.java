/*
 * Binds the fragment_hc_pre_chat layout, whose only bound child is a RecyclerView. inflate creates
 * the tree and bind looks that child up by id, throwing a NullPointerException naming the id when
 * it is absent.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;

public final class FragmentHcPreChatBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView preChatForm;

  private FragmentHcPreChatBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView preChatForm) {
    this.rootView = rootView;
    this.preChatForm = preChatForm;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHcPreChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_hc_pre_chat, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHcPreChatBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be named in the error.
    int id;
    // With a single lookup, the break can only come from pre_chat_form, so the message always
    // names that id.
    missingId: {
      id = R.id.pre_chat_form;
      RecyclerView preChatForm = ViewBindings.findChildViewById(rootView, id);
      if (preChatForm == null) {
        break missingId;
      }

      // The root is cast here, after the lookup, so a root that is not a FrameLayout fails only
      // once the child has been found.
      return new FragmentHcPreChatBinding((FrameLayout) rootView, preChatForm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
