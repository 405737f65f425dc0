/*
 * A private function object that does nothing when invoked.
 */
package com.synevik.library.utils.extensions

private object CollapseNoOpAction : () -> Unit {
    override fun invoke() {
        // NO-OP
    }
}
