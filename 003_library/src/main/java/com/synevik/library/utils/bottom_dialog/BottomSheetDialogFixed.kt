/*
 * Wraps the Material bottom sheet dialog so that its window has a transparent background and
 * status bar, its sheet width comes from a dimension resource, and it opens directly into a chosen
 * state. onCreate adjusts the window and the sheet layout once. Both show() and showHalfExpanded()
 * call the base show() and then post a state change to the sheet's BottomSheetBehavior, so the
 * caller picks the opening state by choosing which method to call.
 */
package com.synevik.library.utils.bottom_dialog

import android.content.Context
import android.graphics.Color.TRANSPARENT
import android.graphics.drawable.ColorDrawable
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.LOLLIPOP
import android.os.Bundle
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.synevik.library.R
import com.synevik.library.utils.extensions.getDimenPx

internal open class BottomSheetDialogFixed constructor(
  context: Context,
  themeId: Int
) : BottomSheetDialog(
  context,
  themeId
) {
  private fun expandSheet(view: View) = BottomSheetBehavior.from(view).apply {
    skipCollapsed = true
    state = BottomSheetBehavior.STATE_EXPANDED
  }
  private fun halfExpandSheet(view: View) = BottomSheetBehavior.from(view).apply {
    skipCollapsed = true
    state = BottomSheetBehavior.STATE_HALF_EXPANDED
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    window?.apply {
      findViewById<View>(R.id.container)?.setFitsSystemWindows(false)
      findViewById<View>(R.id.coordinator)?.setFitsSystemWindows(false)
      setBackgroundDrawable(ColorDrawable(TRANSPARENT))
      if (SDK_INT >= LOLLIPOP) {
        window?.statusBarColor = TRANSPARENT
      }
    }
    findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let {
      val maxWidth = context.getDimenPx(R.dimen.hc_bottom_dialog_width)

      val layoutParams = it.layoutParams

      // A non-positive dimension leaves the sheet's existing width unchanged.
      if (maxWidth > 0) {
        layoutParams.width = maxWidth
      }

      it.layoutParams = layoutParams
    }
  }

  override fun show() {
    super.show()
    findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let {
      // Posted so the state change runs after the base show() has attached the sheet, not during
      // the show call itself.
      it.post {
        expandSheet(it)
      }
    }
  }

  fun showHalfExpanded() {
    super.show()
    findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let {
      it.post {
        halfExpandSheet(it)
      }
    }
  }

}
