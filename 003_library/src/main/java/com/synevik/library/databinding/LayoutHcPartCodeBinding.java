/*
 * Binds a layout whose views are inflated straight into a caller-supplied parent, so that parent
 * becomes the binding's root. inflate adds the views of R.layout.layout_hc_part_code to parent and
 * then calls bind on parent. bind finds the message text among parent's descendants. messageText
 * and container are second names for hcTextGroupChatMessage and rootView.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;

/**
 * The root is whatever view was passed to bind, not a view created by this layout.
 */
public final class LayoutHcPartCodeBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView hcTextGroupChatMessage;

  /** Same view as hcTextGroupChatMessage, under the name the callers use. */
  @NonNull
  public final AppCompatTextView messageText;

  /** Same view as rootView, under the name the callers use. */
  @NonNull
  public final View container;

  /**
   * Fills each alias from the same argument, so the alias and the original field always hold the
   * same view.
   */
  private LayoutHcPartCodeBinding(@NonNull View rootView,
      @NonNull AppCompatTextView hcTextGroupChatMessage) {
    this.rootView = rootView;
    this.hcTextGroupChatMessage = hcTextGroupChatMessage;
    this.messageText = hcTextGroupChatMessage;
    this.container = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Has no attachToParent flag: the content is always added to parent, so parent is required.
   */
  @NonNull
  public static LayoutHcPartCodeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent and returns parent, which is why parent, not a
    // new view, is bound next.
    inflater.inflate(R.layout.layout_hc_part_code, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutHcPartCodeBinding bind(@NonNull View rootView) {
    // On an early exit, id holds the view that could not be found.
    int id;
    // Labeled block: a failed lookup breaks out with id set to the missing view's id, while
    // success returns inside the block.
    missingId: {
      id = R.id.hc_text_group_chat_message;
      AppCompatTextView hcTextGroupChatMessage = ViewBindings.findChildViewById(rootView, id);
      if (hcTextGroupChatMessage == null) {
        break missingId;
      }

      // No cast is needed, since the root is kept as a plain View.
      return new LayoutHcPartCodeBinding(rootView, hcTextGroupChatMessage);
    }
    // Looks up the resource name of the missing id so the exception names the view that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
