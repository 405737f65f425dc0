/*
 * Exposes a read-only state flow holding a list of log messages for observers.
 */
package com.synevik.library.ui.screens.chat.delegates

import com.synevik.library.utils.logger.HcLogMessage
import kotlinx.coroutines.flow.StateFlow

interface LogsAccumulator {
    val logMessages: StateFlow<List<HcLogMessage>>
}
