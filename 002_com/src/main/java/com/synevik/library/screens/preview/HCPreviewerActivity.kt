/*
 * Base screen for full-screen message previews. onCreate inflates the subclass layout, wires the
 * back button, reads a PreviewerModel from the intent extras, hands it to the subclass and then
 * fills the shared bottom bar with the author and send time. Subclasses supply getLayout and
 * initWithData, and call toggleBarsVisibility to fade the toolbar and bottom bar together.
 */
package com.synevik.library.screens.preview

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.synevik.library.R
import com.synevik.library.utils.animation.FadeInAnimation
import com.synevik.library.utils.animation.FadeOutAnimation
import com.synevik.library.utils.extensions.gone
import com.synevik.library.utils.extensions.isToday
import com.synevik.library.utils.extensions.isYesterday
import com.synevik.library.utils.extensions.formatTime
import com.synevik.library.utils.extensions.showToast
import java.util.Locale

internal abstract class HCPreviewerActivity : AppCompatActivity() {

	companion object {
		/**
		 * Extras key under which the launching intent must carry the PreviewerModel.
		 */
		const val MODEL = "model"

		private const val ANIM_DURATION = 300L
	}

	abstract fun getLayout(): Int

	abstract fun initWithData(message: PreviewerModel)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// The layout must be set before any findViewById here, so it must contain action_back,
		// sender_name, time_millis, toolbar and bottom_bar.
		setContentView(getLayout())

		findViewById<View>(R.id.action_back).setOnClickListener {
			onBackPressed()
		}

		initActivityWithData()
	}

	/**
	 * Starts true because the bars are shown on open, and flips after each fade starts.
	 */
	private var isBarsVisible: Boolean = true

	private fun initActivityWithData() {
		// With no extras the method returns quietly and leaves the screen unfilled; with extras
		// but no model it shows a toast and closes.
		val extras = intent.extras ?: return
		val message = extras.getParcelable<PreviewerModel>(MODEL)
		if (message == null) {
			showToast("Something went wrong")
			finish()
			return
		}
		initWithData(message)
		initBottomBar(message)
	}

	open fun initBottomBar(message: PreviewerModel) {
		val authorTextView = findViewById<TextView>(R.id.sender_name)
		if (!message.showAuthor) {
			authorTextView.gone()
		} else {
			authorTextView.text = message.author
		}
		val msgTime = message.time
		// Picks the today or yesterday label from resources, or else an English weekday, month,
		// day and year, so a message sent today at 15:05 reads as the today label, the sent-at
		// text, then 3:05 PM.
		val formattedDate = when {
			msgTime.isToday() -> getString(R.string.hc_time_today)
			msgTime.isYesterday() -> getString(R.string.hc_time_yesterday)
			else -> msgTime.formatTime("EEE, MMM d, yyyy", "en")
		}
		val formattedTime = "${msgTime.formatTime("h:mm a", "en")}"
		val sentAtText = String.format(Locale.ENGLISH, "%s %s %s", formattedDate, getString(R.string.hc_sent_at), formattedTime)
		findViewById<TextView>(R.id.time_millis).text = sentAtText
	}

	protected fun toggleBarsVisibility() {
		val bottomBar = findViewById<View>(R.id.bottom_bar)
		val toolBar = findViewById<View>(R.id.toolbar)
		if (isBarsVisible) {
			FadeOutAnimation.start(toolBar, bottomBar, ANIM_DURATION)
		} else {
			FadeInAnimation.start(toolBar, bottomBar, ANIM_DURATION)
		}
		isBarsVisible = !isBarsVisible
	}
}
