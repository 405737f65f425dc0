/*
 * Decides whether the customer must wait before creating another chat, and returns a
 * ChatCreationThreshold holding the remaining wait. It serves as the ChatsThresholdWarden listener
 * and keeps a window start time in settings. The first qualifying call stores that start time. A
 * call made after the window has fully passed clears it, so the next call opens a new window from
 * its lastChatCreation.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.local.settings.SettingsRepository
import com.synevik.library.ui.models.chat.ChatCreationThreshold
import com.synevik.library.ui.screens.chats_list.ChatsThresholdWarden
import com.synevik.library.utils.extensions.formatTime
import com.synevik.library.utils.logger.HcLogger

internal class HcGetChatsCreationThresholdUseCase(
    private val settingsRepository: SettingsRepository,
    private val logger: HcLogger
) : UseCase, ChatsThresholdWarden.Listener {

    override fun getChatsCreationThreshold(
        lastChatCreation: Long,
        customerChatsCreationTime: List<Long>
    ): ChatCreationThreshold {
        val emptyThreshold = ChatCreationThreshold.createDefault
        // A disabled setting, a negative lastChatCreation, an empty list or a non-positive limit
        // returns the default threshold without touching the stored start time.
        if (!settingsRepository.isChatsThresholdEnabled()) return emptyThreshold
        if (lastChatCreation < 0) return emptyThreshold
        if (customerChatsCreationTime.isEmpty()) return emptyThreshold

        val maxChatsCount = settingsRepository.getMaxChatsCount()
        val chatsCreationThresholdTime = settingsRepository.getChatsCreationThresholdTime()
        if (chatsCreationThresholdTime <= 0) return emptyThreshold
        if (maxChatsCount <= 0) return emptyThreshold
        logger.debug("ChatsThresholdWarden", "maxChatsCount = $maxChatsCount, chatsCreationThresholdTime = ${chatsCreationThresholdTime/1000}s")

        val chatsThreshold = settingsRepository.getChatsThresholdStartTime()
        // The window starts at the stored time. When none is stored, it starts at
        // lastChatCreation, which is saved so that later calls share the same window.
        val startCreationTime = if (chatsThreshold <= 0) {
            settingsRepository.saveChatsThresholdStartTime(lastChatCreation)
            lastChatCreation
        } else chatsThreshold

        // Only chats created at or after the window start count toward the limit.
        val chatsCreationTime = customerChatsCreationTime.filter { it >= startCreationTime }
        val chatsCount = chatsCreationTime.size
        val creationDiff = System.currentTimeMillis() - startCreationTime
        val creationDiffSeconds = creationDiff / 1000
        logger.debug("ChatsThresholdWarden", "diff: ${creationDiffSeconds}s, chats count: $chatsCount, time: [${customerChatsCreationTime.joinToString { it.formatTime("hh:mm:ss dd:MM ") }}]")
        // Example: a limit of 3 chats per 600000 ms window, a start 200000 ms ago and 3 counted
        // chats give a wait of 400000 ms.
        if (creationDiff < chatsCreationThresholdTime && chatsCount >= maxChatsCount) {
            val threshold = chatsCreationThresholdTime - creationDiff
            logger.debug("ChatsThresholdWarden", "timer stared for ${threshold/1000}s")
            // The second value is the counted chats minus the limit, which is zero or more in this
            // branch.
            return ChatCreationThreshold(threshold, chatsCreationTime.size - maxChatsCount)
        } else if (creationDiff > chatsCreationThresholdTime) {
            logger.debug("ChatsThresholdWarden", "threshold cleared 'cause creationDiffMillis = ${creationDiffSeconds}s and chatsCreationThresholdTime = ${chatsCreationThresholdTime/1000}s")
            settingsRepository.saveChatsThresholdStartTime(null)
        }
        return emptyThreshold
    }
}
