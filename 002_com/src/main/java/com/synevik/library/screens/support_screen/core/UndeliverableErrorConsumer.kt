/*
 * Accepts any throwable, including null, and discards it without logging or rethrowing.
 */
package com.synevik.library.screens.support_screen.core

import io.reactivex.functions.Consumer

internal object UndeliverableErrorConsumer : Consumer<Throwable> {

    override fun accept(it: Throwable?) = Unit

}
