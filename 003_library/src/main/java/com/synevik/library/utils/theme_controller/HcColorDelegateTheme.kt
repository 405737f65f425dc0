package com.synevik.library.utils.theme_controller

import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.utils.extensions.textColorOn

/**
 * Stores the colours of the given theme under the keys ThemeController and the views read:
 * "mainColor", "chatArea.mainColorPrimaryTextColor" and "<area>.<colour property>" for every
 * colour property of each area theme (a null colour is left out).
 */
internal fun HcColorDelegate.approveHCTheme(theme: HCTheme) {
    val values = HashMap<String, Int>()
    values["mainColor"] = theme.mainColor
    values["chatArea.mainColorPrimaryTextColor"] = theme.mainColor.textColorOn()
    mapOf(
        "chatArea" to theme.chatArea,
        "messageArea" to theme.messageArea,
        "toolbarArea" to theme.toolbarArea,
        "systemAlerts" to theme.systemAlerts,
        "preChatTheme" to theme.preChatTheme,
        "notifications" to theme.notifications
    ).forEach { (area, item) ->
        item.javaClass.methods
            .filter { it.parameterCount == 0 && it.name.startsWith("get") && it.name.endsWith("Color") }
            .filter { it.returnType == Int::class.javaPrimitiveType || it.returnType == Int::class.javaObjectType }
            .forEach { getter ->
                val color = getter.invoke(item) as Int? ?: return@forEach
                values["$area.${getter.name.removePrefix("get").replaceFirstChar { it.lowercaseChar() }}"] = color
            }
    }
    // Keys that views read under other names than the areas' properties.
    values["toolbarArea.toolbarOutline"] = theme.toolbarArea.outlineColor ?: theme.toolbarArea.backgroundColor
    values["systemAlerts.cancelTextColor"] = theme.systemAlerts.cancelButtonTextColor
    values["systemAlerts.radioButtonTint"] = theme.mainColor
    setColors(values)
}
