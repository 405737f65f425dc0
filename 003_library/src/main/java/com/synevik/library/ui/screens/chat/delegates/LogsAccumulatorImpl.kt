/*
 * Gathers log messages from the logger into a bounded list that observers read through a read-only
 * state flow. Collection begins at construction in sdkScope and runs while that scope is active.
 */
package com.synevik.library.ui.screens.chat.delegates

import com.synevik.library.utils.logger.HcLogMessage
import com.synevik.library.utils.logger.HcLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

internal class LogsAccumulatorImpl(
    private val logger: HcLogger,
    private val sdkScope: CoroutineScope,
) : LogsAccumulator {
    private val _allMessages = MutableStateFlow<List<HcLogMessage>>(emptyList())

    override val logMessages: StateFlow<List<HcLogMessage>> = _allMessages.asStateFlow()

    init {
        // Keeps only the most recent 100 socket repository log messages
        sdkScope.launch {
            logger.messages
                .filter { it.tag == "HCSocketRepository" }
                .collect { message ->
                    _allMessages.value = (_allMessages.value + message).takeLast(100)
                }
        }
    }
}
