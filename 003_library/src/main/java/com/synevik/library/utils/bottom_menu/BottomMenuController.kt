/*
 * Builds a list menu and shows it either in a bottom sheet dialog or inside a caller-supplied
 * ViewGroup. A Builder collects colors, typefaces, a listener and a Menu, and build() fixes them
 * into a controller. Menu has its own builder, which derives items from failure flags and a
 * MessagePart when none are given. show() and showIn() both inflate the same layout through
 * createView, which wires the adapter to the listener and to a closeAction. That closeAction
 * either dismisses the dialog or is supplied by the caller. A companion flag shared by all
 * controllers records whether a dialog menu is on screen.
 */
package com.synevik.library.utils.bottom_menu

import android.content.Context
import android.content.DialogInterface
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.LOLLIPOP
import android.os.Parcelable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.Group
import androidx.core.graphics.ColorUtils
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.ui.models.messages.buildMessageMenu
import com.synevik.library.utils.bottom_dialog.BottomSheetDialogFixed
import com.synevik.library.utils.bottom_menu.BottomMenuDataItem.Action
import com.synevik.library.utils.extensions.getPrimaryIconColor
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.logger.SyneVikLogger
import com.synevik.library.utils.theme_controller.HcColorDelegate
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView
import kotlinx.parcelize.Parcelize

internal class BottomMenuController {

  private constructor(builder: Builder) {
    this.context = builder.context
    this.listener = builder.listener
    this.itemTextColor = builder.itemTextColor
    this.summaryTextColor = builder.summaryTextColor
    this.titleTextColor = builder.titleTextColor
    this.iconsColor = builder.iconsColor
    this.backgroundColor = builder.backgroundColor
    this.summaryTextSize = builder.summaryTextSize

    this.closeButtonEnabled = builder.isCloseButtonEnabled
    this.itemsTypeface = builder.itemsTypeface
    // Typefaces fall back from title to summary to items. With only itemsTypeface set, all three
    // use it. With summaryTypeface also set, title and summary use that one and the items keep
    // theirs.
    this.summaryTypeface = builder.summaryTypeface ?: builder.itemsTypeface
    this.titleTypeface = builder.titleTypeface ?: builder.summaryTypeface ?: builder.itemsTypeface
    this.menu = builder.menu
  }

  private val context: Context?
  private val listener: Listener?
  private val itemTextColor: Int
  private val summaryTextColor: Int
  private val titleTextColor: Int
  private val iconsColor: Int
  private val backgroundColor: Int
  private val summaryTextSize: Int

  private val closeButtonEnabled: Boolean
  private val itemsTypeface: Typeface?
  private val summaryTypeface: Typeface?
  private val titleTypeface: Typeface?
  private val menu: Menu?

  fun show() {
    // Without a menu, nothing is shown; only a debug log records the call.
    if (menu == null) {
      SyneVikLogger.debug("BottomMenu", "Can't show bottom menu, 'cause menu data is null")
      return
    }
    showMenu(menu)
  }

  fun showIn(parent: ViewGroup, closeAction: () -> Unit) {
    if (menu == null) {
      SyneVikLogger.debug("BottomMenu", "Can't show bottom menu, 'cause menu data is null")
      return
    }
    val context = parent.context
    val view = createView(context, menu, closeAction)
    // Clears the parent first, so it holds only this menu and any earlier one is replaced. No
    // dialog is created here, so the companion's shown flag is not changed.
    parent.removeAllViews()
    parent.addView(view)
  }

  private fun showMenu(menu: Menu) {
    // A controller built with a null context shows nothing and logs nothing.
    val context = context ?: return

    val bottomSheetDialog = BottomSheetDialogFixed(context, R.style.HcBottomSheetDialogTheme)
    // Dismissing the dialog serves as the close action for both the close button and item clicks.
    val closeAction: () -> Unit = { bottomSheetDialog.dismiss() }
    bottomSheetDialog.setContentView(createView(context, menu, closeAction))
    // The show and dismiss listeners keep the companion's menuShown flag in step with this dialog
    // and color the navigation bar with the menu background.
    bottomSheetDialog.setOnShowListener { di -> onShow(bottomSheetDialog, this@BottomMenuController, di) }
    bottomSheetDialog.setOnDismissListener { di -> onDismiss(di) }
    // Opens half expanded; the dialog's overridden show() would expand it fully instead.
    bottomSheetDialog.showHalfExpanded()
  }

  private fun createView(context: Context, menu: Menu, closeAction: () -> Unit): View {
    // Inflated with no parent; the caller attaches the view, either as dialog content or into
    // showIn's parent.
    val layout = LayoutInflater.from(context).inflate(R.layout.layout_hc_menu_sheet_list, null).also { layout ->
      val menuContainer = layout.findViewById<HcOptRoundCardView>(R.id.menu_container)
      val menuList = layout.findViewById<RecyclerView>(R.id.menu_list)
      val summary = layout.findViewById<TextView>(R.id.summary)
      val titleGroup = layout.findViewById<Group>(R.id.title_container)
      val closeBtn = layout.findViewById<ImageButton>(R.id.action_close)
      val title = layout.findViewById<TextView>(R.id.title)
      val divider = layout.findViewById<View>(R.id.divider)

      // The close icon and the divider take a color derived from the background. The divider keeps
      // that color's RGB with alpha 0x33 out of 0xFF, about 20% opacity.
      val colorFromBackground = getPrimaryIconColor(backgroundColor)
      val dividerColor = ColorUtils.setAlphaComponent(colorFromBackground, 0x33)

      // The title row shows only when the title has a non-blank character. A null, empty or
      // whitespace-only title hides it, though title.text is still set below.
      titleGroup.isVisible = menu.title?.isNotBlank() == true
      closeBtn.isVisible = closeButtonEnabled

      closeBtn.colorFilter = PorterDuffColorFilter(colorFromBackground, PorterDuff.Mode.SRC_IN)
      closeBtn.setOnClickListener { closeAction() }

      divider.setBackgroundColor(dividerColor)
      title.text = menu.title

      titleTypeface?.let(title::setTypeface)
      title.setTextColor(titleTextColor)

      // The summary follows the same rule. Its size is read as sp, so the default 14 gives 14sp
      // text that scales with the user's font setting.
      if (menu.summary?.isNotBlank() == true) {
        with(summary) {
          typeface = summaryTypeface
          setTextColor(summaryTextColor)
          setTextSize(TypedValue.COMPLEX_UNIT_SP, summaryTextSize.toFloat())
          text = menu.summary
        }
      } else {
        summary.isVisible = false
      }

      menuContainer.setCardBackgroundColor(backgroundColor)
      menuContainer.setRadius(context.dpToPx(7))
      menuContainer.applyCorners()

      menuList.setHasFixedSize(true)
      menuList.layoutManager = LinearLayoutManager(context)

      val adapter = BottomMenuAdapter(iconsColor, itemTextColor, itemsTypeface, object : BottomMenuAdapter.Listener {
        override fun onItemClick(item: BottomMenuDataItem) {
          // Callbacks fire in a fixed order: onCustomAction, onMenuItemClick, then onItemClick.
          // The menu closes after all three return, and a null listener still closes it.
          listener?.onCustomAction(item.customAction, item.action)
          listener?.onMenuItemClick(item.customAction, item.action)
          listener?.onItemClick(item)
          closeAction()
        }
      })

      adapter.setItems(menu.items)
      menuList.adapter = adapter
    }

    return layout
  }

  /**
   * Parcelable, so a Menu can go into a Bundle or Intent. The primary constructor is private, so
   * instances come from Builder.
   */
  @Parcelize
  class Menu private constructor(
    val summary: String?,
    val title: String?,
    val items: List<BottomMenuDataItem>
  ) : Parcelable {

    private constructor(builder: Builder) : this(
      title = builder.title,
      summary = builder.summary,
      items = builder.items
    )

    class Builder {

      var title: String? = null
        private set
      var summary: String? = null
        private set
      var items: MutableList<BottomMenuDataItem> = mutableListOf()
        private set

      private var includeHeader = false
      private var includeFooter = false
      private var messagePart: MessagePart? = null

      fun setMessagePart(messagePart: MessagePart?): Builder {
        this.messagePart = messagePart
        return this
      }

      fun addItems(menuList: List<BottomMenuDataItem>): Builder {
        // Replaces rather than appends: calling addItems twice keeps only the second list.
        items.run {
          clear()
          addAll(menuList)
        }
        val actions = mutableSetOf<Action?>()
        val filteredItems = mutableListOf<BottomMenuDataItem>()

        items.forEach {
          if (actions.add(it.action)) {
            filteredItems.add(it)
          }
        }

        return this
      }

      fun setTitle(text: String?): Builder {
        this.title = text
        return this
      }

      fun setSummary(text: String?): Builder {
        this.summary = text
        return this
      }

      fun withSummary(text: String?): Builder = setSummary(text)

      fun withMenuList(menuList: List<BottomMenuDataItem>): Builder = addItems(menuList)

      fun build(): Menu {
        // Items are derived only when none were added explicitly. For example, failed(true) with
        // newChat and chatClosed false gives RETRY, then CANCEL_SENDING, then the MessagePart
        // entries. failed(true) with chatClosed(true) gives only CANCEL_SENDING before them.
        if (items.isEmpty()) {
          // A failed message can be cancelled, and sent again while its chat exists and is open.
          if (isFailed) {
            if (!isNewChat && !isChatClosed) items.add(BottomMenuDataItem.forAction(Action.RETRY))
            items.add(BottomMenuDataItem.forAction(Action.CANCEL_SENDING))
          }
          // With no MessagePart and no failure, the built menu has no items.
          messagePart?.let { items.addAll(buildMessageMenu(it, includeHeader, includeFooter)) }
        }
        return Menu(this)
      }

      // Declared after build() but read by it. Like all properties, they are initialised when the
      // builder is constructed, so their place in the class body does not matter.
      private var isFailed = false
      private var isNewChat = false
      private var isChatClosed = false

      fun failed(isFailed: Boolean): Builder = apply { this.isFailed = isFailed }

      fun newChat(isNewChat: Boolean): Builder = apply { this.isNewChat = isNewChat }

      fun chatClosed(isChatClosed: Boolean): Builder = apply { this.isChatClosed = isChatClosed }

      // Only sets includeFooter, which is passed to buildMessageMenu. Nothing here sets
      // includeHeader, so it is always passed as false.
      fun debug(isDebug: Boolean): Builder = apply { includeFooter = isDebug }

    }

    companion object {
      /**
       * Builder-block form: Menu.build { setTitle(t); withMenuList(items) } configures a fresh
       * Builder and builds it.
       */
      fun build(block: Builder.() -> Unit): Menu = Builder().apply(block).build()
    }

  }

  class Builder(val context: Context?) {

    var listener: Listener? = null
      private set
    /**
     * Unset colors fall back to the HcColorDelegate defaults; the summary size is in sp.
     */
    var itemTextColor: Int = HcColorDelegate.DEFAULT_COLOR
      private set
    var summaryTextColor: Int = HcColorDelegate.DEFAULT_COLOR
      private set
    var titleTextColor: Int = HcColorDelegate.DEFAULT_COLOR
      private set
    var iconsColor: Int = HcColorDelegate.DEFAULT_COLOR
      private set
    var backgroundColor: Int = HcColorDelegate.DEFAULT_BACKGROUND_COLOR
      private set
    var summaryTextSize: Int = 14
      private set

    var isCloseButtonEnabled = true
      private set

    var itemsTypeface: Typeface? = null
      private set
    var summaryTypeface: Typeface? = null
      private set
    var titleTypeface: Typeface? = null
      private set
    var menu: Menu? = null
      private set

    fun setListener(listener: Listener): Builder {
      this.listener = listener
      return this
    }

    fun setItemTextColor(@ColorInt color: Int): Builder {
      itemTextColor = color
      return this
    }

    fun setIconsColor(@ColorInt color: Int): Builder {
      iconsColor = color
      return this
    }

    fun setSummaryTextColor(@ColorInt color: Int): Builder {
      summaryTextColor = color
      return this
    }

    fun setTitleTextColor(@ColorInt color: Int) : Builder {
      titleTextColor = color
      return this
    }

    fun setBackgroundColor(@ColorInt color: Int): Builder {
      backgroundColor = color
      return this
    }

    fun setItemsTypeface(typeface: Typeface?): Builder {
      itemsTypeface = typeface
      return this
    }

    fun setSummaryTypeface(typeface: Typeface?): Builder {
      summaryTypeface = typeface
      return this
    }

    fun setTitleTypeface(typeface: Typeface?) : Builder {
      titleTypeface = typeface
      return this
    }

    fun setMenu(menu: Menu): Builder {
      this.menu = menu
      return this
    }

    fun build(): BottomMenuController {
      return BottomMenuController(this)
    }
  }

  /**
   * All callbacks default to no-ops, so callers override only the ones they need.
   */
  interface Listener {
    fun onItemClick(item: BottomMenuDataItem) {}
    fun onCustomAction(customActionId: Int, action: Action) {}
    fun onMenuItemClick(customActionId: Int, action: Action) {}
  }

  companion object {
    /**
     * One flag for the whole process, not one per controller. If two dialog menus are open and one
     * is dismissed, the flag becomes false while the other is still shown.
     */
    private var menuShown = false

    fun isShown() = menuShown

    /**
     * Returns the same value as isShown().
     */
    fun isVisible() = menuShown

    private fun onShow(bottomSheetDialog: BottomSheetDialogFixed, controller: BottomMenuController, di: DialogInterface) {
      menuShown = true
      if (SDK_INT >= LOLLIPOP) {
        // On API 21 and up, the navigation bar takes the menu's background color so it matches the
        // sheet.
        bottomSheetDialog.window?.navigationBarColor = controller.backgroundColor
      }
    }

    private fun onDismiss(di: DialogInterface) {
      menuShown = false
    }
  }
}
