/*
 * Binds the fragment_hc_chats layout to typed fields. inflate creates the view tree and passes its
 * root to bind, which fetches nine required children by id in a fixed order and hands them,
 * together with the root, to the private constructor. The first missing child stops the search and
 * raises a NullPointerException naming its id, so every looked-up field of a returned binding is
 * non-null. rootContainer is not looked up; it is the root cast to FrameLayout, the same object
 * getRoot returns.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.kb_toolbar.HcToolbarSimple;
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView;
import com.synevik.library.utils.views.placeholder.HcPlaceholderView;

/**
 * Created only by bind or inflate since the constructor is private; all fields are final and set
 * once.
 */
public final class FragmentHcChatsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView chatsList;

  /**
   * Same object as the private rootView; bind stores the cast root under both names.
   */
  @NonNull
  public final FrameLayout rootContainer;

  @NonNull
  public final CardView conversationLimitView;

  @NonNull
  public final HcOptRoundCardView createChatButtonContainer;

  @NonNull
  public final AppCompatImageView createChatIcon;

  @NonNull
  public final TextView createChatText;

  @NonNull
  public final FrameLayout newChatsIndicator;

  @NonNull
  public final HcPlaceholderView placeholder;

  @NonNull
  public final LinearLayout screenContent;

  @NonNull
  public final HcToolbarSimple toolbarView;

  /**
   * Stores each argument unchanged; bind has already checked every looked-up view against null
   * before calling here.
   */
  private FragmentHcChatsBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView chatsList,
      @NonNull FrameLayout rootContainer, @NonNull CardView conversationLimitView,
      @NonNull HcOptRoundCardView createChatButtonContainer,
      @NonNull AppCompatImageView createChatIcon, @NonNull TextView createChatText,
      @NonNull FrameLayout newChatsIndicator, @NonNull HcPlaceholderView placeholder,
      @NonNull LinearLayout screenContent, @NonNull HcToolbarSimple toolbarView) {
    this.rootView = rootView;
    this.chatsList = chatsList;
    this.rootContainer = rootContainer;
    this.conversationLimitView = conversationLimitView;
    this.createChatButtonContainer = createChatButtonContainer;
    this.createChatIcon = createChatIcon;
    this.createChatText = createChatText;
    this.newChatsIndicator = newChatsIndicator;
    this.placeholder = placeholder;
    this.screenContent = screenContent;
    this.toolbarView = toolbarView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHcChatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root itself, while parent, if
    // given, still supplies matching layout params.
    View root = inflater.inflate(R.layout.fragment_hc_chats, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // before bind checks the children.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHcChatsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be named in the error.
    int id;
    // Each break leaves this block with id set to the lookup that failed, so the code after the
    // block knows which view to name.
    missingId: {
      id = R.id.chats_list;
      RecyclerView chatsList = ViewBindings.findChildViewById(rootView, id);
      if (chatsList == null) {
        break missingId;
      }

      // Cast instead of looked up, so it cannot break out; a root of another type throws
      // ClassCastException here.
      FrameLayout rootContainer = (FrameLayout) rootView;

      id = R.id.conversation_limit_view;
      CardView conversationLimitView = ViewBindings.findChildViewById(rootView, id);
      if (conversationLimitView == null) {
        break missingId;
      }

      id = R.id.create_chat_button_container;
      HcOptRoundCardView createChatButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (createChatButtonContainer == null) {
        break missingId;
      }

      id = R.id.create_chat_icon;
      AppCompatImageView createChatIcon = ViewBindings.findChildViewById(rootView, id);
      if (createChatIcon == null) {
        break missingId;
      }

      id = R.id.create_chat_text;
      TextView createChatText = ViewBindings.findChildViewById(rootView, id);
      if (createChatText == null) {
        break missingId;
      }

      id = R.id.new_chats_indicator;
      FrameLayout newChatsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (newChatsIndicator == null) {
        break missingId;
      }

      id = R.id.placeholder;
      HcPlaceholderView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.screen_content;
      LinearLayout screenContent = ViewBindings.findChildViewById(rootView, id);
      if (screenContent == null) {
        break missingId;
      }

      id = R.id.toolbar_view;
      HcToolbarSimple toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      return new FragmentHcChatsBinding((FrameLayout) rootView, chatsList, rootContainer,
          conversationLimitView, createChatButtonContainer, createChatIcon, createChatText,
          newChatsIndicator, placeholder, screenContent, toolbarView);
    }
    // Example: with chats_list absent, the very first check breaks, no other view is looked up,
    // and the message names R.id.chats_list by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
