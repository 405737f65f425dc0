/*
 * Holds typed references to the views of a chat row whose root is a ConstraintLayout: avatar,
 * name, online indicator, last message, status, time and an unread marker. inflate creates the
 * tree from the layout resource and passes it to bind. bind resolves the child views in a fixed
 * order and fails on the first one absent. The constructor is private, so every instance has all
 * nine fields non-null.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.goodayapps.widget.AvatarView;
import com.synevik.library.R;
import com.synevik.library.utils.views.toolbar.avatar_view.HCOnlineView;

/**
 * The back-end, Java-based binding of item_hc_chat.xml.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class ItemHcChatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AvatarView avatar;

  // This is the same object as rootView, because bind assigns the root itself here instead of
  // looking up a child.
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final AppCompatTextView fullName;

  @NonNull
  public final HCOnlineView onlineStatus;

  @NonNull
  public final TextView lastMessage;

  @NonNull
  public final AppCompatTextView status;

  @NonNull
  public final AppCompatTextView time;

  @NonNull
  public final View unread;

  private ItemHcChatBinding(@NonNull ConstraintLayout rootView, @NonNull AvatarView avatar,
      @NonNull ConstraintLayout contentLayout, @NonNull AppCompatTextView fullName,
      @NonNull HCOnlineView onlineStatus, @NonNull TextView lastMessage,
      @NonNull AppCompatTextView status, @NonNull AppCompatTextView time, @NonNull View unread) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.contentLayout = contentLayout;
    this.fullName = fullName;
    this.onlineStatus = onlineStatus;
    this.lastMessage = lastMessage;
    this.status = status;
    this.time = time;
    this.unread = unread;
  }

  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  // attachToParent true requires a non-null parent, because the view is inflated with attach false
  // and then added with addView.
  @NonNull
  public static ItemHcChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    final View root = inflater.inflate(R.layout.item_hc_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHcChatBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labelled block leaves id holding the ID of the lookup that just failed,
    // and the throw below reports it. The label and the local String after the block share a name
    // but live in separate namespaces.
    missingId:
    {
      // The avatar field is looked up under avatar_view, and onlineStatus below under
      // hc_online_status. Field names and IDs differ, which matters when matching them against the
      // layout.
      id = R.id.avatar_view;
      final AvatarView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar != null) {
        // This cast throws ClassCastException if the root is not a ConstraintLayout, before any of
        // the remaining lookups run.
        final ConstraintLayout contentLayout = (ConstraintLayout) rootView;
        id = R.id.full_name;
        final AppCompatTextView fullName = ViewBindings.findChildViewById(rootView, id);
        if (fullName == null) {
          break missingId;
        }

        id = R.id.hc_online_status;
        final HCOnlineView onlineStatus = ViewBindings.findChildViewById(rootView, id);
        if (onlineStatus == null) {
          break missingId;
        }

        id = R.id.last_message;
        final TextView lastMessage = ViewBindings.findChildViewById(rootView, id);
        if (lastMessage == null) {
          break missingId;
        }

        id = R.id.status;
        final AppCompatTextView status = ViewBindings.findChildViewById(rootView, id);
        if (status == null) {
          break missingId;
        }

        id = R.id.time;
        final AppCompatTextView time = ViewBindings.findChildViewById(rootView, id);
        if (time == null) {
          break missingId;
        }

        id = R.id.unread;
        final View unread = ViewBindings.findChildViewById(rootView, id);
        if (unread == null) {
          break missingId;
        }

        return new ItemHcChatBinding((ConstraintLayout) rootView, avatar, contentLayout, fullName,
            onlineStatus, lastMessage, status, time, unread);
      }
    }
    // As an example, if full_name, hc_online_status, last_message and status are found but time is
    // not, id still holds R.id.time here and the message names that resource.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
