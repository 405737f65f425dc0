package com.synevik.library.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.Chip;

/**
 * A view binding class for the layout R.layout.layout_hc_translation_chip.
 */
public final class LayoutHcTranslationChipBinding implements ViewBinding {
  @Nullable
  private Chip chip;

  @Nullable
  public Chip getChip() {
    return chip;
  }

  /**
   * The chip serves as the root view, so this returns null whenever getChip does.
   */
  @Override
  @Nullable
  public View getRoot() {
    return getChip();
  }
}
