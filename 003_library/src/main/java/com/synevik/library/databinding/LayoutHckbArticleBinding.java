/*
 * Gives typed access to the layout_hckb_article layout, whose root is a ConstraintLayout holding,
 * among others, a NestedScrollView, an ArticleWebView, an AvatarView and several custom views.
 * inflate inflates the layout and passes the root to bind. bind casts the root first and then
 * looks up eighteen child views by id in a fixed order. The first absent id stops the lookups and
 * is reported in a NullPointerException; otherwise every public field is set to a non-null view.
 * contentRoot and getRoot refer to the same ConstraintLayout.
 */
package com.synevik.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.goodayapps.widget.AvatarView;
import com.synevik.library.R;
import com.synevik.library.ui.screens.knowledge_base.article.ArticleWebView;
import com.synevik.library.utils.views.missing_translation.HcTranslationMissingMessage;
import com.synevik.library.utils.views.placeholder.HcPlaceholderView;
import com.synevik.library.utils.views.rating_view.HCRatingBlock;

/**
 * Built only by bind through the private constructor; each field is final and stays fixed to the
 * view found at bind time.
 */
public final class LayoutHckbArticleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Points to the root view itself, the same object getRoot returns, not to a child found by id.
   */
  @NonNull
  public final ConstraintLayout contentRoot;

  @NonNull
  public final LinearLayout articleContentContainer;

  @NonNull
  public final TextView articleDescription;

  @NonNull
  public final TextView articleTitle;

  @NonNull
  public final AvatarView authorAvatar;

  @NonNull
  public final LinearLayout authorInfoContainer;

  @NonNull
  public final View bottomOutline;

  @NonNull
  public final HcTranslationMissingMessage missingTranslations;

  @NonNull
  public final LinearLayout nameContainer;

  @NonNull
  public final HcPlaceholderView placeholder;

  /**
   * Typed as plain View, so a caller that needs a more specific widget has to cast it.
   */
  @NonNull
  public final View progressHorizontal;

  @NonNull
  public final FrameLayout progressHorizontalContainer;

  @NonNull
  public final View ratingOutline;

  @NonNull
  public final HCRatingBlock ratingView;

  @NonNull
  public final NestedScrollView scrollContentContainer;

  @NonNull
  public final AppCompatTextView updatedAt;

  @NonNull
  public final ArticleWebView webview;

  @NonNull
  public final Space webviewSpace;

  @NonNull
  public final AppCompatTextView writtenBy;

  /**
   * Stores references only; all presence and type checks are done in bind before this is called.
   */
  private LayoutHckbArticleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentRoot, @NonNull LinearLayout articleContentContainer,
      @NonNull TextView articleDescription, @NonNull TextView articleTitle,
      @NonNull AvatarView authorAvatar, @NonNull LinearLayout authorInfoContainer,
      @NonNull View bottomOutline, @NonNull HcTranslationMissingMessage missingTranslations,
      @NonNull LinearLayout nameContainer, @NonNull HcPlaceholderView placeholder,
      @NonNull View progressHorizontal, @NonNull FrameLayout progressHorizontalContainer,
      @NonNull View ratingOutline, @NonNull HCRatingBlock ratingView,
      @NonNull NestedScrollView scrollContentContainer, @NonNull AppCompatTextView updatedAt,
      @NonNull ArticleWebView webview, @NonNull Space webviewSpace,
      @NonNull AppCompatTextView writtenBy) {
    this.rootView = rootView;
    this.contentRoot = contentRoot;
    this.articleContentContainer = articleContentContainer;
    this.articleDescription = articleDescription;
    this.articleTitle = articleTitle;
    this.authorAvatar = authorAvatar;
    this.authorInfoContainer = authorInfoContainer;
    this.bottomOutline = bottomOutline;
    this.missingTranslations = missingTranslations;
    this.nameContainer = nameContainer;
    this.placeholder = placeholder;
    this.progressHorizontal = progressHorizontal;
    this.progressHorizontalContainer = progressHorizontalContainer;
    this.ratingOutline = ratingOutline;
    this.ratingView = ratingView;
    this.scrollContentContainer = scrollContentContainer;
    this.updatedAt = updatedAt;
    this.webview = webview;
    this.webviewSpace = webviewSpace;
    this.writtenBy = writtenBy;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHckbArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, with parent used only for layout params, and is added
    // afterwards when attachToParent is true; in that case parent must be non-null.
    View root = inflater.inflate(R.layout.layout_hckb_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout; the cast is the first statement below, so a wrong root
   * type throws ClassCastException before any id is looked up.
   */
  @NonNull
  public static LayoutHckbArticleBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id kept for the error below.
    int id;
    // Because the order is fixed, the first missing id in that order is the one reported; for
    // example, if both placeholder and writtenBy are absent, the error names placeholder.
    missingId: {
      // Taken by cast because findChildViewById searches only below rootView and could never
      // return the root itself.
      ConstraintLayout contentRoot = (ConstraintLayout) rootView;

      id = R.id.article_content_container;
      LinearLayout articleContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (articleContentContainer == null) {
        break missingId;
      }

      id = R.id.articleDescription;
      TextView articleDescription = ViewBindings.findChildViewById(rootView, id);
      if (articleDescription == null) {
        break missingId;
      }

      id = R.id.articleTitle;
      TextView articleTitle = ViewBindings.findChildViewById(rootView, id);
      if (articleTitle == null) {
        break missingId;
      }

      id = R.id.authorAvatar;
      AvatarView authorAvatar = ViewBindings.findChildViewById(rootView, id);
      if (authorAvatar == null) {
        break missingId;
      }

      id = R.id.authorInfoContainer;
      LinearLayout authorInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (authorInfoContainer == null) {
        break missingId;
      }

      id = R.id.bottomOutline;
      View bottomOutline = ViewBindings.findChildViewById(rootView, id);
      if (bottomOutline == null) {
        break missingId;
      }

      id = R.id.missing_translations;
      HcTranslationMissingMessage missingTranslations = ViewBindings.findChildViewById(rootView, id);
      if (missingTranslations == null) {
        break missingId;
      }

      id = R.id.name_container;
      LinearLayout nameContainer = ViewBindings.findChildViewById(rootView, id);
      if (nameContainer == null) {
        break missingId;
      }

      id = R.id.placeholder;
      HcPlaceholderView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.progress_horizontal;
      View progressHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (progressHorizontal == null) {
        break missingId;
      }

      id = R.id.progress_horizontal_container;
      FrameLayout progressHorizontalContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressHorizontalContainer == null) {
        break missingId;
      }

      id = R.id.ratingOutline;
      View ratingOutline = ViewBindings.findChildViewById(rootView, id);
      if (ratingOutline == null) {
        break missingId;
      }

      id = R.id.ratingView;
      HCRatingBlock ratingView = ViewBindings.findChildViewById(rootView, id);
      if (ratingView == null) {
        break missingId;
      }

      id = R.id.scroll_content_container;
      NestedScrollView scrollContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContentContainer == null) {
        break missingId;
      }

      id = R.id.updatedAt;
      AppCompatTextView updatedAt = ViewBindings.findChildViewById(rootView, id);
      if (updatedAt == null) {
        break missingId;
      }

      id = R.id.webview;
      // findChildViewById is generic, so a view with this id but of another class fails here with
      // ClassCastException rather than coming back as null; the same holds for every typed lookup
      // in bind.
      ArticleWebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      id = R.id.webview_space;
      Space webviewSpace = ViewBindings.findChildViewById(rootView, id);
      if (webviewSpace == null) {
        break missingId;
      }

      id = R.id.writtenBy;
      AppCompatTextView writtenBy = ViewBindings.findChildViewById(rootView, id);
      if (writtenBy == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeed; rootView is passed both as the root and,
      // through contentRoot, as a public field.
      return new LayoutHckbArticleBinding((ConstraintLayout) rootView, contentRoot,
          articleContentContainer, articleDescription, articleTitle, authorAvatar,
          authorInfoContainer, bottomOutline, missingTranslations, nameContainer, placeholder,
          progressHorizontal, progressHorizontalContainer, ratingOutline, ratingView,
          scrollContentContainer, updatedAt, webview, webviewSpace, writtenBy);
    }
    // id holds the last id tried, the one whose lookup returned null; getResourceName expands it
    // to the package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
