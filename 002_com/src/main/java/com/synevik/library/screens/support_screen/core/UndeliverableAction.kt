/*
 * Does nothing when run, so any completion it receives is ignored.
 */
package com.synevik.library.screens.support_screen.core

import io.reactivex.functions.Action

internal object UndeliverableAction : Action {

    override fun run() = Unit

}
