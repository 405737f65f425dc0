/*
 * Binds the fragment_hc_chat layout to typed fields so callers reach its views without repeated
 * findViewById calls. inflate creates the view tree and hands its root to bind. bind looks up each
 * required child by id in a fixed order, wraps the included tools layout in its own binding, and
 * passes everything to the private constructor. The first lookup that finds nothing ends the
 * search and throws a NullPointerException naming that id, so every looked-up field of a returned
 * binding is non-null. Five public fields repeat other fields under second names, and
 * rootContainer is the root itself rather than a looked-up child.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.cancel_popup.HcBottomPopupView;
import com.synevik.library.utils.views.HCBrandingView;
import com.synevik.library.utils.views.additional_chat_container.AdditionalChatContainer;
import com.synevik.library.utils.views.additional_chat_container.UnderKeyboardAdditionalChatContainer;
import com.synevik.library.utils.views.debug.DebugView;
import com.synevik.library.utils.views.fab_down.FabDownView;
import com.synevik.library.utils.views.input.HcInputView;
import com.synevik.library.utils.views.placeholder.HcPlaceholderView;
import com.synevik.library.utils.views.toolbar.HCToolbarView;

/**
 * Instances come only from bind, directly or through inflate, because the constructor is private.
 * Every field is final, so one binding stays tied to one view tree for its whole life.
 */
public final class FragmentHcChatBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FragmentContainerView childFragments;

  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final FabDownView fabDown;

  /**
   * Holds the same FrameLayout as the private rootView, since bind assigns the cast root to both;
   * it exposes the root under a public name.
   */
  @NonNull
  public final FrameLayout rootContainer;

  @NonNull
  public final AdditionalChatContainer additionalWidgetsContainer;

  @NonNull
  public final HCBrandingView brandingView;

  @NonNull
  public final DebugView debugView;

  @NonNull
  public final UnderKeyboardAdditionalChatContainer underKeyboardAdditionalWidgetsContainer;

  /**
   * Not a view but a nested binding over the included tools layout, so its children are reached
   * through it rather than through this class.
   */
  @NonNull
  public final LayoutHcChatToolsBinding chatTools;

  @NonNull
  public final HcInputView messageAreaContainer;

  @NonNull
  public final RecyclerView messagesList;

  @NonNull
  public final HcPlaceholderView placeholder;

  @NonNull
  public final HcBottomPopupView popupView;

  @NonNull
  public final HCToolbarView toolbarView;

  /** Same view as additionalWidgetsContainer, under the name the callers use. */
  @NonNull
  public final AdditionalChatContainer hcAdditionalWidgetsContainer;

  /** Same view as underKeyboardAdditionalWidgetsContainer, under the name the callers use. */
  @NonNull
  public final UnderKeyboardAdditionalChatContainer hcUnderKeyboardAdditionalWidgetsContainer;

  /** Same view as brandingView, under the name the callers use. */
  @NonNull
  public final HCBrandingView hcBrandingView;

  /** Same view as debugView, under the name the callers use. */
  @NonNull
  public final DebugView hcDebugView;

  /** Same view as chatTools, under the name the callers use. */
  @NonNull
  public final LayoutHcChatToolsBinding layoutHcChatTools;

  /**
   * Stores each argument as given, then points the five second-name fields at the same objects, so
   * a change made through either name affects one view.
   */
  private FragmentHcChatBinding(@NonNull FrameLayout rootView,
      @NonNull FragmentContainerView childFragments, @NonNull FrameLayout rootContainer,
      @NonNull ConstraintLayout contentContainer, @NonNull FabDownView fabDown,
      @NonNull AdditionalChatContainer additionalWidgetsContainer,
      @NonNull HCBrandingView brandingView, @NonNull DebugView debugView,
      @NonNull UnderKeyboardAdditionalChatContainer underKeyboardAdditionalWidgetsContainer,
      @NonNull LayoutHcChatToolsBinding chatTools, @NonNull HcInputView messageAreaContainer,
      @NonNull RecyclerView messagesList, @NonNull HcPlaceholderView placeholder,
      @NonNull HcBottomPopupView popupView, @NonNull HCToolbarView toolbarView) {
    this.rootView = rootView;
    this.childFragments = childFragments;
    this.rootContainer = rootContainer;
    this.contentContainer = contentContainer;
    this.fabDown = fabDown;
    this.additionalWidgetsContainer = additionalWidgetsContainer;
    this.brandingView = brandingView;
    this.debugView = debugView;
    this.underKeyboardAdditionalWidgetsContainer = underKeyboardAdditionalWidgetsContainer;
    this.chatTools = chatTools;
    this.messageAreaContainer = messageAreaContainer;
    this.messagesList = messagesList;
    this.placeholder = placeholder;
    this.popupView = popupView;
    this.toolbarView = toolbarView;
    this.hcAdditionalWidgetsContainer = additionalWidgetsContainer;
    this.hcUnderKeyboardAdditionalWidgetsContainer = underKeyboardAdditionalWidgetsContainer;
    this.hcBrandingView = brandingView;
    this.hcDebugView = debugView;
    this.layoutHcChatTools = chatTools;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHcChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout's own root; passing
    // parent still lets the inflater build layout params that fit that parent.
    View root = inflater.inflate(R.layout.fragment_hc_chat, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it. The
    // view is added before bind runs, so a missing child still throws after attachment.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHcChatBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be named in the error.
    int id;
    // A failed lookup breaks out of this block with id still holding that lookup's id. Only a pass
    // with every view found reaches the return inside it, and the lookup order decides which id is
    // reported when several are missing.
    missingId: {
      id = R.id.child_fragments;
      FragmentContainerView childFragments = ViewBindings.findChildViewById(rootView, id);
      if (childFragments == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so this step never breaks out of the block; a root
      // that is not a FrameLayout fails here with ClassCastException instead.
      FrameLayout rootContainer = (FrameLayout) rootView;

      id = R.id.content_container1;
      ConstraintLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.fab_down;
      FabDownView fabDown = ViewBindings.findChildViewById(rootView, id);
      if (fabDown == null) {
        break missingId;
      }

      id = R.id.hc_additional_widgets_container;
      AdditionalChatContainer additionalWidgetsContainer = ViewBindings.findChildViewById(rootView, id);
      if (additionalWidgetsContainer == null) {
        break missingId;
      }

      id = R.id.hc_branding_view;
      HCBrandingView brandingView = ViewBindings.findChildViewById(rootView, id);
      if (brandingView == null) {
        break missingId;
      }

      id = R.id.hc_debug_view;
      DebugView debugView = ViewBindings.findChildViewById(rootView, id);
      if (debugView == null) {
        break missingId;
      }

      id = R.id.hc_under_keyboard_additional_widgets_container;
      UnderKeyboardAdditionalChatContainer underKeyboardAdditionalWidgetsContainer = ViewBindings.findChildViewById(rootView, id);
      if (underKeyboardAdditionalWidgetsContainer == null) {
        break missingId;
      }

      id = R.id.layout_hc_chat_tools;
      // The included layout is fetched as a plain View because it is wrapped by
      // LayoutHcChatToolsBinding.bind below instead of being stored directly.
      View layoutHcChatTools = ViewBindings.findChildViewById(rootView, id);
      if (layoutHcChatTools == null) {
        break missingId;
      }
      LayoutHcChatToolsBinding chatTools = LayoutHcChatToolsBinding.bind(layoutHcChatTools);

      id = R.id.message_area_container;
      HcInputView messageAreaContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageAreaContainer == null) {
        break missingId;
      }

      id = R.id.messages_list;
      RecyclerView messagesList = ViewBindings.findChildViewById(rootView, id);
      if (messagesList == null) {
        break missingId;
      }

      id = R.id.placeholder;
      HcPlaceholderView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.popup_view;
      HcBottomPopupView popupView = ViewBindings.findChildViewById(rootView, id);
      if (popupView == null) {
        break missingId;
      }

      id = R.id.toolbar_view;
      HCToolbarView toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      return new FragmentHcChatBinding((FrameLayout) rootView, childFragments, rootContainer,
          contentContainer, fabDown, additionalWidgetsContainer, brandingView, debugView,
          underKeyboardAdditionalWidgetsContainer, chatTools, messageAreaContainer, messagesList,
          placeholder, popupView, toolbarView);
    }
    // Example: if fab_down is absent while the two views looked up before it exist, id holds
    // R.id.fab_down at the break, and the message ends with a resource name of the form
    // package:id/fab_down.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
