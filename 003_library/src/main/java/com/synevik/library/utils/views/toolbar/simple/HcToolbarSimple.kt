/*
 * A toolbar view built on LinearLayout: it inflates a layout holding a home button, a title, a row
 * of menu icon buttons and an outline, and recolors them whenever ThemeController calls
 * colorizeViews. Menus are lists of HcToolbarMenuItem stored under integer ids. changeMenu
 * rebuilds the icon row from the list stored under one id, and the other menu methods either store
 * lists, call it, or do both. Icon overrides in modifiedIcons and the iconColor set by
 * colorizeViews are read each time a row is built, and they are also applied to icons already on
 * screen. Clicks on the home button, the title and the icons are passed to the lambda properties.
 */
package com.synevik.library.utils.views.toolbar.simple

import android.annotation.SuppressLint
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
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import com.synevik.library.R
import com.synevik.library.utils.extensions.animateVisible
import com.synevik.library.utils.extensions.dp
import com.synevik.library.utils.extensions.getPrimaryIconColor
import com.synevik.library.utils.extensions.getPrimaryTextColor
import com.synevik.library.utils.extensions.showToast
import com.synevik.library.utils.theme_controller.ThemeController
import kotlin.math.max

@SuppressLint("ViewConstructor")
class HcToolbarSimple : LinearLayout, ThemeController.Listener {
    /**
     * Maps a menu id to its items. The order of each list is the order of the children in
     * buttonsContainer, and changeIconById and colorizeViews both rely on that when they look up a
     * child by index.
     */
    private val menuData: MutableMap<Int, List<HcToolbarMenuItem>> = mutableMapOf()
    /**
     * The id of the menu shown last. It starts at 0 and is updated even when no list exists under
     * the new id.
     */
    private var currentMenuId = 0
    private val rippleDrawableNew: Drawable?
        get() = rippleDrawable?.mutate()?.constantState?.newDrawable()
    private var rippleDrawable: Drawable? = null
    private var iconColor = Color.WHITE
    private val toolbarTitle: TextView
    private val toolbarOutline: View
    private val home: ImageView
    private val buttonsContainer: LinearLayout
    /**
     * Replacement icons, keyed by menu item id. They are kept across menu switches, so an override
     * applies to every menu that contains that id.
     */
    private val modifiedIcons = SparseArray<Drawable>()
    private var titleGravity = TitleGravity.START

    var forceStopAnimation = false
    var isNeedToShowAnimation = true

    var onMenuItemClick: (Int) -> Unit = {}
    var onHomeClick: () -> Unit = {}
    var onTitleClick: () -> Unit = {}
    var title: CharSequence = ""
        set(value) {
            field = value
            toolbarTitle.text = value
        }

    /**
     * When the title is centered, its margins are not recalculated here; they are only updated by
     * the next changeMenu or setTitleGravity call.
     */
    fun setHomeButtonVisible(visible: Boolean) {
        home.isVisible = visible
    }

    fun changeIconById(id: Int, icon: Drawable) {
        // The override is stored before the shown menu is checked, so a menu that is hidden or not
        // yet shown still gets the new icon when getMenuItem next builds it.
        modifiedIcons.put(id, icon)
        val currentMenu = menuData[currentMenuId] ?: return

        val targetIndex = currentMenu.indexOfFirst { it.id == id }
        // This guards against the row having fewer children than the list. For example, after
        // hideMenu the current id is kept but the container is empty, so childCount - 1 is -1 and
        // the method returns.
        if (targetIndex < 0 || targetIndex > buttonsContainer.childCount - 1) return

        val targetView = buttonsContainer.getChildAt(targetIndex)
        targetView.findViewById<ImageView>(R.id.icon).setImageDrawable(icon)
    }

    fun changeIconById(id: Int, @DrawableRes icon: Int) {
        val drawable: Drawable? =
            ResourcesCompat.getDrawable(context.resources, icon, null)
        // A resource id that yields no drawable is ignored, and no override is stored.
        if (drawable != null) {
            changeIconById(id, drawable)
        }
    }

    fun setHomeIcon(@DrawableRes icon: Int) {
        home.setImageResource(icon)
    }

    /**
     * The default for apply is evaluated before the insert, so only the first menu added to an
     * empty toolbar is shown automatically. A later call with the same id replaces the list but
     * does not redraw it unless apply is true.
     */
    fun addMenu(id: Int, menu: List<HcToolbarMenuItem>, apply: Boolean = menuData.isEmpty()) {
        menuData[id] = menu
        if (apply) {
            changeMenu(id)
        }
    }

    fun addMenu(id: Int, menuItem: HcToolbarMenuItem, apply: Boolean = menuData.isEmpty()) {
        menuData[id] = listOf(menuItem)
        if (apply) {
            changeMenu(id)
        }
    }

    /**
     * Both setMenu overloads always write under id 1, so they replace anything added with
     * addMenu(1, ...).
     */
    fun setMenu(menuItem: HcToolbarMenuItem, apply: Boolean = true) {
        val data = listOf(menuItem)
        menuData[1] = data
        if (apply) {
            changeMenu(1)
        }
    }

    fun setMenu(menuItems: List<HcToolbarMenuItem>, apply: Boolean = true) {
        menuData[1] = menuItems
        if (apply) {
            changeMenu(1)
        }
    }

    /**
     * Switching to -1 clears and hides the row, as long as no menu is stored under -1. The
     * previous id is then restored, so showMenu() with its default argument rebuilds that menu.
     */
    fun hideMenu() {
        val lastMenuId = currentMenuId
        changeMenu(-1)
        currentMenuId = lastMenuId
    }

    fun showMenu(id: Int = currentMenuId) {
        changeMenu(id)
    }

    fun setTitleGravity(gravity: TitleGravity) {
        titleGravity = gravity
        when (gravity) {
            TitleGravity.START -> {
                val params = toolbarTitle.layoutParams as ConstraintLayout.LayoutParams
                params.marginStart = context.dp(16)
                params.marginEnd = 0
                toolbarTitle.layoutParams = params
                toolbarTitle.gravity = Gravity.START
            }
            TitleGravity.CENTER -> {
                toolbarTitle.gravity = Gravity.CENTER
                updateTitleMargins()
            }
        }
    }

    /**
     * This gives the title equal space on both sides. For example, with a visible 48px home button
     * and a 96px button row, maxMargin is 96: the start margin becomes 48 (48 + 48 = 96) and the
     * end margin becomes 0 (96 + 0 = 96). The result depends on the measured widths, so before
     * layout both widths may be 0.
     */
    private fun updateTitleMargins() {
        // A hidden home button counts as 0 width.
        val homeButtonSize = if (home.visibility == View.VISIBLE) home.width else 0
        val buttonsContainerSize = buttonsContainer.width
        val maxMargin = max(homeButtonSize, buttonsContainerSize)

        val params = toolbarTitle.layoutParams as ConstraintLayout.LayoutParams
        params.marginStart = maxMargin - homeButtonSize
        params.marginEnd = maxMargin - buttonsContainerSize
        toolbarTitle.layoutParams = params
    }

    fun changeMenu(id: Int) {
        // The menu is rebuilt on every call, so a list replaced under the current id shows at once.
        currentMenuId = id
        // The row is emptied and set to GONE before the lookup, so an id with no stored list
        // leaves the toolbar with no visible buttons.
        buttonsContainer.removeAllViews()
        buttonsContainer.visibility = View.GONE
        val menu = menuData[id] ?: return
        for (menuItem in menu) {
            val item = getMenuItem(menuItem) ?: continue
            buttonsContainer.addView(item)
        }
        // With animation enabled, the row is revealed through animateVisible with a value of 250;
        // otherwise it appears immediately.
        if (isNeedToShowAnimation) {
            buttonsContainer.animateVisible(250)
        } else {
            buttonsContainer.visibility = View.VISIBLE
        }
        if (titleGravity == TitleGravity.CENTER) {
            // The container's width is only valid once layout has finished. Otherwise the margin
            // update waits for the next layout pass.
            if (buttonsContainer.isLaidOut && !buttonsContainer.isLayoutRequested) {
                updateTitleMargins()
            } else {
                buttonsContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View?,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // The listener removes itself, so each changeMenu call recalculates the
                        // margins at most once and listeners do not pile up.
                        v?.removeOnLayoutChangeListener(this)
                        updateTitleMargins()
                    }
                })
            }
        }
    }

    fun setTitleNoAnim(@StringRes title: Int) {
        val string = context.getString(title)
        setTitleNoAnim(string)
    }

    /**
     * The title is assigned through the title property, so the stored value and the TextView stay
     * in sync.
     */
    fun setTitleNoAnim(toolbarTitle: String) {
        forceStopAnimation = true
        title = toolbarTitle
        forceStopAnimation = false
    }

    private fun initAttributes(attrs: AttributeSet?) {
        if (attrs == null) return
        // Only the title and home icon attributes are read. The title is written straight to the
        // TextView without going through the title setter, and a home icon resource of -1
        // (missing) is skipped.
        context?.obtainStyledAttributes(attrs, R.styleable.Toolbar)?.apply {
            for (i in 0 until indexCount) {
                val oneAttr = getIndex(i)
                if (oneAttr == R.styleable.Toolbar_toolbar_title) {
                    toolbarTitle.text = getText(oneAttr)
                } else if (oneAttr == R.styleable.Toolbar_home_icon) {
                    val res = getResourceId(oneAttr, -1)
                    if (res != -1) {
                        home.setImageResource(res)
                    }
                }
            }
            // The TypedArray must be recycled after it has been read.
            recycle()
        }
    }

    private fun initViews() {
        home.setOnClickListener { onHomeClick() }
        toolbarTitle.setOnClickListener { onTitleClick() }
        // This applies the default START gravity, giving the title its 16dp start margin.
        setTitleGravity(titleGravity)
    }

    private fun getMenuItem(item: HcToolbarMenuItem): View {
        // Inflating with a null root means the layout params from the file are not used, so a
        // square of the hc_icon_toolbar_size dimension is set below instead.
        val inflate = LinearLayout.inflate(context, R.layout.layout_hc_toolbar_menu_item, null)
        val sizeInPx = inflate.context.resources.getDimensionPixelSize(R.dimen.hc_icon_toolbar_size)
        val params = FrameLayout.LayoutParams(sizeInPx, sizeInPx, Gravity.CENTER_VERTICAL)

        val icon = inflate.findViewById<ImageView>(R.id.icon)

        // An icon set through changeIconById takes priority over the item's resource icon.
        val modifiedDrawable = modifiedIcons[item.id]
        if (modifiedDrawable == null) {
            icon.setImageResource(item.icon)
        } else {
            icon.setImageDrawable(modifiedDrawable)
        }

        icon.background = rippleDrawableNew
        icon.setOnClickListener {
            onMenuItemClick(item.id)
        }

        // Items that are not colorized keep their original colors. Colorized items use their own
        // tint if they have one, and otherwise use the theme's iconColor.
        if (item.colorize) {
            val tint = item.tint ?: iconColor
            icon.setColorFilter(tint)
        }

        inflate.findViewById<View>(R.id.new_indicator).isVisible = item.isIndicatorVisible
        inflate.layoutParams = params
        val title = item.title
        // A long press shows the item's title as a toast only when a title is set; without one,
        // there is no long-click listener.
        if (title != null) {
            inflate.setOnLongClickListener {
                inflate.context.showToast(messageRes = title)
                true
            }
        }
        return inflate
    }


    /**
     * Хранит размещение заголовка на панели
     *
     * [START] Прижимает заголовок к началу панели с отступом 16dp
     *
     * [CENTER] Центрирует заголовок между краями панели
     */
    enum class TitleGravity {
        START, CENTER
    }

    /**
     * The layout must be inflated and the views found before initViews, because initViews uses
     * them. This constructor has no attributes to read, so it skips initAttributes.
     */
    constructor(context: Context?) : super(context) {
        inflate(context, R.layout.layout_hc_toolbar_simple, this)
        toolbarTitle = findViewById(R.id.hc_toolbar_title)
        home = findViewById(R.id.hc_home)
        buttonsContainer = findViewById(R.id.hc_buttons_container)
        toolbarOutline = findViewById(R.id.toolbar_outline)
        // The toolbar pads itself by the system bar insets on the left, top and right, with a
        // bottom padding of 0. It then returns CONSUMED, so its child views receive no insets.
        ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(
                systemBarsInsets.left,
                systemBarsInsets.top,
                systemBarsInsets.right,
                0
            )
            WindowInsetsCompat.CONSUMED
        }
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.layout_hc_toolbar_simple, this)
        toolbarTitle = findViewById(R.id.hc_toolbar_title)
        home = findViewById(R.id.hc_home)
        buttonsContainer = findViewById(R.id.hc_buttons_container)
        toolbarOutline = findViewById(R.id.toolbar_outline)
        ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(
                systemBarsInsets.left,
                systemBarsInsets.top,
                systemBarsInsets.right,
                0
            )
            WindowInsetsCompat.CONSUMED
        }
        initViews()
        // Attributes are read after initViews, so an XML title or home icon overrides what the
        // defaults set.
        initAttributes(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate(context, R.layout.layout_hc_toolbar_simple, this)
        toolbarTitle = findViewById(R.id.hc_toolbar_title)
        home = findViewById(R.id.hc_home)
        buttonsContainer = findViewById(R.id.hc_buttons_container)
        toolbarOutline = findViewById(R.id.toolbar_outline)
        ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(
                systemBarsInsets.left,
                systemBarsInsets.top,
                systemBarsInsets.right,
                0
            )
            WindowInsetsCompat.CONSUMED
        }
        initViews()
        initAttributes(attrs)
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        inflate(context, R.layout.layout_hc_toolbar_simple, this)
        toolbarTitle = findViewById(R.id.hc_toolbar_title)
        home = findViewById(R.id.hc_home)
        buttonsContainer = findViewById(R.id.hc_buttons_container)
        toolbarOutline = findViewById(R.id.toolbar_outline)
        ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(
                systemBarsInsets.left,
                systemBarsInsets.top,
                systemBarsInsets.right,
                0
            )
            WindowInsetsCompat.CONSUMED
        }
        initViews()
        initAttributes(attrs)
    }

    /**
     * The background is either the custom main color or the theme's toolbar color. The icon color
     * is derived from that background, and the title color is computed from the same background.
     */
    override fun colorizeViews(themeController: ThemeController) {
        val backgroundColor =
            if (themeController.usesCustomMainColor)
                themeController.mainColor
            else
                themeController.getColor("toolbarArea.backgroundColor")

        toolbarOutline.setBackgroundColor(themeController.getColor("toolbarArea.toolbarOutline"))

        // This value is stored so that menu rows built later with getMenuItem are tinted to match
        // the current theme.
        iconColor = getPrimaryIconColor(backgroundColor)

        setBackgroundColor(backgroundColor)

        toolbarTitle.setTextColor(backgroundColor.getPrimaryTextColor())

        // SRC_IN mode replaces the home icon's colors with iconColor while keeping its shape.
        home.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
        home.background = rippleDrawableNew

        if (buttonsContainer.childCount > 0) {
            val currentMenu = menuData[currentMenuId]
            for (i in 0 until buttonsContainer.childCount) {
                val view = buttonsContainer.getChildAt(i)
                val icon = view
                    .findViewById<ImageView>(R.id.icon)
                // Child i is matched with item i of the current menu list. If no item exists at
                // that index, the icon is still tinted with iconColor, just like a colorized item
                // that has no tint of its own.
                val menuItem = currentMenu?.getOrNull(i)
                if (menuItem == null || menuItem.colorize) {
                    icon.setColorFilter(menuItem?.tint ?: iconColor)
                }
                icon.background = rippleDrawableNew
            }
        }
    }
}
