/*
 * Pairs the current SDK state with the previous one, and both start at IDLE.
 */
package com.synevik.library.repository.models.state

import com.synevik.library.core.SyneVik

data class SdkStateHandlerModel(
    val current: SyneVik.State = SyneVik.State.IDLE,
    private val previous: SyneVik.State = SyneVik.State.IDLE,
)
