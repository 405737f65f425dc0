/*
 * Builds a toolbar from an inflated layout with a home button, a title and a row of icon buttons,
 * and recolors them when a ThemeController reports a change. Menus are registered as item lists
 * under integer ids in menusById. showMenu rebuilds the button row from one of them and remembers
 * currentMenuId and shownMenu, so a repeated call with the same list does nothing. Clicks are
 * forwarded through the onHomeClick, onTitleClick and onMenuItemClick callbacks, the last
 * receiving the item id. With centered title gravity, the title margins are recomputed from the
 * measured widths of the home button and the button row, after the next layout if those widths are
 * not yet known.
 */
package com.synevik.library.utils.views.kb_toolbar

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.RequiresApi
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.synevik.library.R
import com.synevik.library.utils.extensions.animateVisible
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.extensions.iconColorOn
import com.synevik.library.utils.extensions.showToast
import com.synevik.library.utils.extensions.textColorOn
import com.synevik.library.utils.theme_controller.ThemeController

class HcToolbarSimple : LinearLayout, ThemeController.Listener {

    enum class TitleGravity {
        START,
        CENTER
    }

    private lateinit var titleView: TextView
    private lateinit var outlineView: View
    private lateinit var homeView: ImageView
    private lateinit var buttonsContainer: LinearLayout

    /**
     * Icons set through setMenuItemIcon, keyed by item id; they take priority over the item's own
     * icon resource whenever a button is built, including for menus shown later.
     */
    private val itemIcons: SparseArray<Drawable> = SparseArray()

    /**
     * Registered menus by id; 0 is the initial currentMenuId, and setMainMenuItem always uses id
     * 1.
     */
    private val menusById: MutableMap<Int, List<HcToolbarMenuItem>> = mutableMapOf()
    private var titleGravity = TitleGravity.START
    private var currentMenuId: Int = 0
    /**
     * The exact list last passed to showMenu, compared by identity, so re-registering an equal but
     * new list under the same id still rebuilds the row; its indices match the child order of
     * buttonsContainer.
     */
    private var shownMenu: List<HcToolbarMenuItem>? = null

    private var rippleDrawable: Drawable? = null

    /**
     * Default tint for colorized items and the home icon; it stays white until onThemeChanged
     * derives it from the toolbar background.
     */
    private var iconTint: Int = Color.WHITE

    var onMenuItemClick: (itemId: Int) -> Unit = {}
    var onHomeClick: () -> Unit = {}
    var onTitleClick: () -> Unit = {}

    var forceStopAnimation: Boolean = false
    /**
     * When true, showMenu reveals the button row with animateVisible(250L); otherwise the row is
     * made visible at once.
     */
    var needToShowAnimation: Boolean = true

    var title: CharSequence = ""
        set(value) {
            field = value
            titleView.text = value
        }

    /**
     * Builds a fresh drawable from the ripple's constant state on each read, so every button gets
     * its own instance instead of sharing one background; yields null when no ripple is set.
     */
    private val rippleDrawableNew: Drawable?
        get() = rippleDrawable?.mutate()?.constantState?.newDrawable()

    // Balances the title margins so a centered title stays centered between the home button and the menu buttons
    private fun updateTitleMargins() {
        // Both sides are padded up to the wider of the two widths. Example: home 48 px and buttons
        // 96 px give collapse 96, marginStart 48 and marginEnd 0. A hidden home button counts as
        // 0, and widths read before layout are also 0, which is why showMenu can defer this call.
        val homeWidth = if (homeView.visibility == View.VISIBLE) {
            homeView.width
        } else {
            0
        }
        val buttonsWidth = buttonsContainer.width
        val collapse = homeWidth.coerceAtLeast(buttonsWidth)
        (titleView.layoutParams as ConstraintLayout.LayoutParams).let {
            it.marginStart = collapse - homeWidth
            it.marginEnd = collapse - buttonsWidth
            titleView.layoutParams = it
        }
    }

    /**
     * inflateViews must run before setupListeners, because it assigns the lateinit views used
     * there; setupListeners also applies the START gravity margins.
     */
    constructor(context: Context?) : super(context) {
        inflateViews()
        setupListeners()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflateViews()
        setupListeners()
        // Attributes are loaded after inflation because they write into the inflated title and
        // home views.
        loadAttributes(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int = 0) :
        super(context, attrs, defStyleAttr) {
        inflateViews()
        setupListeners()
        loadAttributes(attrs)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int = 0, defStyleRes: Int = 0) :
        super(context, attrs, defStyleAttr, defStyleRes) {
        inflateViews()
        setupListeners()
        loadAttributes(attrs)
    }

    private fun inflateViews() {
        View.inflate(context, R.layout.layout_hc_toolbar_simple, this)
        titleView = findViewById(R.id.hc_toolbar_title)
        homeView = findViewById(R.id.hc_home)
        buttonsContainer = findViewById(R.id.hc_buttons_container)
        outlineView = findViewById(R.id.toolbar_outline)
    }

    private fun loadAttributes(attrs: AttributeSet?) {
        if (attrs == null) return
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.Toolbar)
        if (typedArray != null) {
            val length = typedArray.indexCount
            // Only attributes actually present in the XML are visited, in the order getIndex
            // returns them.
            for (i in 0 until length) {
                val attr = typedArray.getIndex(i)
                if (attr == R.styleable.Toolbar_toolbar_title) {
                    titleView.text = typedArray.getText(attr)
                } else if (attr == R.styleable.Toolbar_home_icon) {
                    // -1 marks a missing resource, which leaves the current home image in place.
                    val resId = typedArray.getResourceId(attr, -1)
                    if (resId != -1) {
                        homeView.setImageResource(resId)
                    }
                }
            }
            typedArray.recycle()
        }
    }

    private fun setupListeners() {
        homeView.setOnClickListener { onHomeClick() }
        titleView.setOnClickListener { onTitleClick() }
        setTitleGravity(titleGravity)
    }

    private fun createMenuItemView(item: HcToolbarMenuItem): View {
        // The view is inflated without a parent, so its layout params are set explicitly below: a
        // square of the toolbar icon dimension, centered vertically.
        val view = View.inflate(context, R.layout.layout_hc_toolbar_menu_item, null)
        val size = view.context.resources.getDimensionPixelSize(R.dimen.hc_icon_toolbar_size)
        val params = FrameLayout.LayoutParams(
            size, size,
            Gravity.CENTER_VERTICAL
        )
        val icon = view.findViewById<ImageView>(R.id.icon)

        // An icon set through setMenuItemIcon wins over the item's own resource.
        val drawable = itemIcons[item.id]
        if (drawable != null) {
            icon.setImageDrawable(drawable)
        } else {
            icon.setImageResource(item.icon)
        }

        icon.background = rippleDrawableNew
        icon.setOnClickListener {
            onMenuItemClick(item.id)
        }
        // Items with colorize false keep their drawable's own colors; otherwise the item's tint,
        // or else iconTint as it is at creation time, is applied.
        if (item.colorize) {
            icon.setColorFilter(item.tint ?: iconTint)
        }
        view.findViewById<View>(R.id.new_indicator).visibility = if (item.isIndicatorVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
        view.layoutParams = params

        // A long press shows the title as a toast only when the item has a title; the listener is
        // attached to the item view itself.
        item.title?.let { title ->
            view.setOnLongClickListener {
                view.context.showToast(messageRes = title)
                true
            }
        }

        return view
    }

    override fun onThemeChanged(themeController: ThemeController) {
        // A custom main color overrides the theme's toolbar background color, and the icon and
        // text colors are then derived from whichever color was chosen.
        val color = if (themeController.isCustomMainColor) {
            themeController.mainColor
        } else {
            themeController.getColor("toolbarArea.backgroundColor")
        }

        outlineView.setBackgroundColor(themeController.getColor("toolbarArea.toolbarOutline"))

        // iconTint is updated before any view is recolored, so buttons built later by showMenu
        // also use the new tint.
        iconTint = color.iconColorOn()
        setBackgroundColor(color)
        titleView.setTextColor(color.textColorOn())
        homeView.apply {
            setColorFilter(iconTint, PorterDuff.Mode.SRC_IN)
            background = rippleDrawableNew
        }
        if (buttonsContainer.childCount > 0) {
            for (i in 0 until buttonsContainer.childCount) {
                val child = buttonsContainer.getChildAt(i)
                // Children are matched to items by position. A child with no matching item is
                // tinted with iconTint, and items with colorize false keep their colors but still
                // get a new ripple.
                val item = shownMenu?.getOrNull(i)
                child.findViewById<ImageView>(R.id.icon).apply {
                    if (item == null || item.colorize) {
                        setColorFilter(item?.tint ?: this@HcToolbarSimple.iconTint)
                    }
                    background = rippleDrawableNew
                }
            }
        }
    }

    fun setHomeButtonVisible(visible: Boolean) {
        homeView.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun setMenuItemIcon(itemId: Int, icon: Drawable) {
        itemIcons.put(itemId, icon)
        // The icon is stored even when the item is not in the current menu, or no menu is
        // registered, so it applies when the button is next built.
        val index = menusById[currentMenuId]?.indexOfFirst { it.id == itemId } ?: return
        // An index of -1 or one beyond the built children means the item has no button to update.
        if (index < 0 || index > buttonsContainer.childCount - 1) {
            return
        }

        val child = buttonsContainer.getChildAt(index)
        child.findViewById<ImageView>(R.id.icon).setImageDrawable(icon)
    }

    fun setHomeIcon(@DrawableRes iconRes: Int) {
        homeView.setImageResource(iconRes)
    }

    /**
     * The default for apply is evaluated before insertion, so only the first menu registered on an
     * empty toolbar is shown automatically; later ones are only stored until showMenu is called.
     */
    fun setMenu(menuId: Int, menu: List<HcToolbarMenuItem>, apply: Boolean = menusById.isEmpty()) {
        menusById[menuId] = menu
        if (apply) {
            showMenu(menuId)
        }
    }

    fun setMenuItem(menuId: Int, menuItem: HcToolbarMenuItem, apply: Boolean = menusById.isEmpty()) {
        menusById[menuId] = listOf(menuItem)
        if (apply) {
            showMenu(menuId)
        }
    }

    fun setMainMenuItem(menuItem: HcToolbarMenuItem, apply: Boolean = true) {
        // The item is always stored under id 1 and, by default, shown immediately.
        menusById[1] = listOf(menuItem)
        if (apply) {
            showMenu(1)
        }
    }

    fun setTitleGravity(gravity: TitleGravity) {
        this.titleGravity = gravity
        when (gravity) {
            TitleGravity.START -> {
                // START uses a fixed 16 dp start margin and no end margin; CENTER instead lets
                // updateTitleMargins set both margins.
                val layoutParams = titleView.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.marginStart = context.dpToPx(16)
                layoutParams.marginEnd = 0
                titleView.layoutParams = layoutParams
                titleView.gravity = Gravity.START
            }
            TitleGravity.CENTER -> {
                titleView.gravity = Gravity.CENTER
                updateTitleMargins()
            }
        }
    }

    fun showMenu(menuId: Int) {
        // Showing the current id with the same items is a no-op. The initial id 0 with no menu is
        // also treated as already shown.
        if (currentMenuId == menuId && shownMenu === menusById[menuId]) {
            return
        }
        // currentMenuId changes even when no menu is registered under the id, which leaves an
        // empty, hidden row.
        currentMenuId = menuId
        shownMenu = menusById[menuId]
        buttonsContainer.removeAllViews()
        // The row is hidden before rebuilding, so it is revealed, possibly animated, only once all
        // buttons are added.
        buttonsContainer.visibility = View.GONE
        val menu = menusById[menuId] ?: return
        menu.forEach { item ->
            buttonsContainer.addView(createMenuItemView(item))
        }

        if (needToShowAnimation) {
            buttonsContainer.animateVisible(250L)
        } else {
            buttonsContainer.visibility = View.VISIBLE
        }

        if (titleGravity == TitleGravity.CENTER) {
            // Widths are trusted only when a layout has completed and none is pending; otherwise
            // the margins wait for the next layout of the row.
            if (buttonsContainer.isLaidOut && !buttonsContainer.isLayoutRequested) {
                updateTitleMargins()
            } else {
                buttonsContainer.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // The listener removes itself first, so the margins are recomputed once
                        // and not on every later layout.
                        v.removeOnLayoutChangeListener(this)
                        updateTitleMargins()
                    }
                })
            }
        }
    }

    fun setTitleNoAnim(@StringRes title: Int) {
        setTitleNoAnim(context.getString(title))
    }

    fun setTitleNoAnim(toolbarTitle: String) {
        // forceStopAnimation is true only while the title is being assigned and is reset to false
        // right after.
        forceStopAnimation = true
        title = toolbarTitle
        forceStopAnimation = false
    }
}
