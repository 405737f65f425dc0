/*
 * FragmentManager helpers that add, show, replace and remove fragments, each in one committed
 * transaction, with fade animations by default. Tags link them: showOrAddFragment finds fragments
 * by tag, and the top-tag helpers read the last fragment's tag.
 */
package com.synevik.library.utils.extensions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.synevik.library.R

fun FragmentManager.addFragment(
    containerViewId: Int,
    fragment: Fragment,
    tag: String? = null,
    animEnter: Int = R.anim.anim_hc_fade_in,
    animExit: Int = R.anim.anim_hc_fade_out
) {
    beginTransaction().apply {
        // The same pair also serves the pop animations, so going back fades the same way.
        setCustomAnimations(animEnter, animExit, animEnter, animExit)
        addToBackStack(tag)
        add(containerViewId, fragment, tag)
    }.commit()
}

fun FragmentManager.showOrAddFragment(
    containerViewId: Int,
    fragment: Fragment,
    tag: String?,
    animEnter: Int,
    animExit: Int
): Fragment {
    val transition = beginTransaction().apply {
        setCustomAnimations(animEnter, animExit, animEnter, animExit)
        addToBackStack(tag)
    }

    // With a null tag nothing is looked up, so a new fragment is added.
    val existingFragment = tag?.let { findFragment<Fragment>(it) }

    if (existingFragment != null) {
        // Every fragment is hidden and then the found one is shown, leaving it visible. The passed
        // fragment goes unused and the found one is returned.
        fragments.forEach { transition.hide(it) }
        transition.show(existingFragment)
    } else {
        transition.add(containerViewId, fragment, tag)
    }
    transition.commit()
    return existingFragment ?: fragment
}

fun FragmentManager.removeFragment(
    fragment: Fragment,
    animEnter: Int = R.anim.anim_hc_fade_in,
    animExit: Int = R.anim.anim_hc_fade_out
) {
    beginTransaction().apply {
        setCustomAnimations(animEnter, animExit, animEnter, animExit)
        remove(fragment)
    }.commit()
}

fun FragmentManager.removeAllFragments() {
    // Each fragment is removed in its own transaction, and then the back stack is popped through
    // its first entry, which empties it.
    fragments.forEach { beginTransaction().remove(it).commit() }
    popFirstBackStackEntry()
}

fun FragmentManager.popFirstBackStackEntry() {
    if (backStackEntryCount > 0) {
        val firstEntry = getBackStackEntryAt(0)
        popBackStack(firstEntry.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }
}

fun <T> FragmentManager.findFragment(tag: String): T? = findFragmentByTag(tag) as? T

fun FragmentManager.getTopFragmentTag(): String = getTopFragmentTagOrNull() ?: ""

/**
 * Returns null when the manager has no fragments or the last one has no tag.
 */
fun FragmentManager.getTopFragmentTagOrNull(): String? = fragments.lastOrNull()?.tag

/**
 * Puts the fragment in place of whatever the container holds, without a back stack entry, and
 * returns it.
 */
fun FragmentManager.replaceFragment(
    container: Int,
    fragment: Fragment,
    tag: String?,
    animStart: Int = 0,
    animEnd: Int = 0
): Fragment {
    beginTransaction().apply {
        // Animation ids of 0 mean no animation.
        setCustomAnimations(animStart, animEnd)
        replace(container, fragment, tag)
    }.commit()
    return fragment
}
