/*
 * Place of a message within a consecutive group; HCSystemMessageHolder uses it to choose bubble
 * corners and avatar display.
 */
package com.synevik.library.ui.adapters.holders;

public enum HCPosition {
    FIRST, MIDDLE, LAST
}
