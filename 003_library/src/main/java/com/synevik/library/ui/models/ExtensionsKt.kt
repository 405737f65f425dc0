/*
 * Builds Markdown text for debugging views from three models: socket connection status, the
 * current user and the active chat state. Each function opens with a level-3 header and then lists
 * bold labels, each followed by a space and a value, using the appendHeader, appendUnorderedList
 * and appendBold helpers. The functions share no state and can be called in any order.
 */
package com.synevik.library.ui.models

import com.synevik.library.ui.models.chat.ChatState
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.socket.HcSocketStatus
import com.synevik.library.utils.extensions.appendBold
import com.synevik.library.utils.extensions.appendHeader
import com.synevik.library.utils.extensions.appendUnorderedList

/**
 * Возвращает текстовое представление информации о подключении в Markdown-формате
 */
internal fun HcSocketStatus.toMarkdown(): String {
    // buildString collects every piece in one StringBuilder and returns the finished text once the
    // lambda completes.
    return buildString {
        appendHeader("Socket Status", 3)
        appendUnorderedList {
            appendItem {
                appendBold("Connected:")
                append(" ")
                // The connection flag is shown as a green or red circle instead of words, and the
                // subscription flags below use thumbs up or down.
                append(if (isConnected) "🟢" else "🔴")
            }
            appendItem {
                appendBold("Connections count:")
                append(" ")
                append(connectionsCount.toString())
            }
            appendItem {
                appendBold("User events subscribed:")
                append(" ")
                append(if (isUserEventsSubscribed) "👍" else "👎")
            }
            appendItem {
                appendBold("Organization events subscribed:")
                append(" ")
                append(if (isOrganizationEventsSubscribed) "👍" else "👎")
            }
        }
        // Puts a line break between the status list and the level-4 Events header, which sits one
        // level below Socket Status.
        appendLine()
        appendHeader("Events", 4)
        // When there are no events, a plain sentence replaces the list, so the section is never
        // left as a bare header.
        if (events.isEmpty()) {
            append("No events subscribed.")
        } else {
            // toList copies the events into a List, which is the form the list-taking overload of
            // appendUnorderedList accepts.
            appendUnorderedList(events.toList())
        }
    }
}

/**
 * Возвращает текстовое представление информации о пользователе в Markdown-формате
 */
internal fun HcUserModel?.toMarkdown(): String {
    // The receiver is nullable, so a missing user still produces the User Info header followed by
    // a fallback message.
    return buildString {
        appendHeader("User Info", 3)
        // The labelled this is needed because inside buildString the plain this refers to the
        // StringBuilder rather than the user.
        if (this@toMarkdown == null) {
            append("No user information available.")
        } else {
            appendUnorderedList {
                appendItem {
                    appendBold("ID:")
                    append(" ")
                    // The id is turned into text with toString before it is appended.
                    append(this@toMarkdown.id.toString())
                }
                appendItem {
                    appendBold("Display Name:")
                    append(" ")
                    append(this@toMarkdown.getDisplayName())
                }
                appendItem {
                    appendBold("First Name:")
                    append(" ")
                    append(this@toMarkdown.getFirstName())
                }
                appendItem {
                    appendBold("Name:")
                    append(" ")
                    append(this@toMarkdown.name)
                }
                appendItem {
                    appendBold("Short Name:")
                    append(" ")
                    append(this@toMarkdown.shortName)
                }
                appendItem {
                    appendBold("Simple Name:")
                    append(" ")
                    // Nullable fields fall back to "N/A". Name and shortName above are appended
                    // without a fallback.
                    append(this@toMarkdown.simpleName ?: "N/A")
                }
                appendItem {
                    appendBold("Email:")
                    append(" ")
                    append(this@toMarkdown.email ?: "N/A")
                }
                appendItem {
                    appendBold("Avatar URL:")
                    append(" ")
                    append(this@toMarkdown.avatar ?: "N/A")
                }
                appendItem {
                    appendBold("Phone:")
                    append(" ")
                    append(this@toMarkdown.phone ?: "N/A")
                }
                appendItem {
                    appendBold("Is Team:")
                    append(" ")
                    // Boolean flags in this section are spelled out as Yes or No rather than shown
                    // as icons.
                    append(if (this@toMarkdown.isTeam) "Yes" else "No")
                }
                appendItem {
                    appendBold("Is Online:")
                    append(" ")
                    append(if (this@toMarkdown.isOnline) "Yes" else "No")
                }
                appendItem {
                    appendBold("Is Disabled:")
                    append(" ")
                    append(if (this@toMarkdown.isDisabled) "Yes" else "No")
                }
                appendItem {
                    appendBold("Avatar Color:")
                    append(" ")
                    // avatarColor is printed through its toString form, with no colour formatting.
                    append(this@toMarkdown.avatarColor.toString())
                }
                appendItem {
                    appendBold("Generated Name:")
                    append(" ")
                    append(this@toMarkdown.generatedName ?: "N/A")
                }
                appendItem {
                    appendBold("Is Visible:")
                    append(" ")
                    append(if (this@toMarkdown.isVisible) "Yes" else "No")
                }
                appendItem {
                    appendBold("Is Blocked:")
                    append(" ")
                    append(if (this@toMarkdown.isBlocked) "Yes" else "No")
                }
            }
        }
    }
}

/**
 * Возвращает текстовое представление информации об активном чате в Markdown-формате
 */
internal fun ChatState.toMarkdown(): String {
    // Only the four chat fields below are listed, and this section has no empty-state branch.
    return buildString {
        appendHeader("Chat State", 3)
        appendUnorderedList {
            appendItem {
                appendBold("Current Chat ID:")
                append(" ")
                append(this@toMarkdown.chatId)
            }
            appendItem {
                appendBold("Current Department ID:")
                append(" ")
                append(this@toMarkdown.departmentId)
            }
            appendItem {
                appendBold("Is broadcast:")
                append(" ")
                // Unlike the user section, the broadcast and closed flags are appended as they
                // are, without mapping them to Yes/No or icons.
                append(this@toMarkdown.isBroadcastChat)
            }
            appendItem {
                appendBold("Is closed:")
                append(" ")
                append(this@toMarkdown.isClosed)
            }
        }
    }
}
