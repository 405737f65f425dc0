/*
 * Keeps chat messages as JSON in one file in the app's cache directory, using the shared Gson
 * instance to read and write it. Reads remove messages with repeated timestamps and sort the rest;
 * writes replace the whole file; clearing deletes it.
 */
package com.synevik.library.utils.cache

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.synevik.library.core.repository.models.remote.conversation.DataItem
import com.synevik.library.core.repository.remote.RetrofitCreator
import java.io.File

const val MESSAGES_CACHE_FILE_NAME = "dhGFfaOfJhgfKjf"

internal fun Context.getMessagesCache(): List<DataItem> {
  val file = File(cacheDir, MESSAGES_CACHE_FILE_NAME)
  return if (file.exists()) {
    // Two passes keep the first message for each sendTimeMillis, then the first for each
    // timeMillis, and the result is sorted by timeMillis ascending.
    val messages: List<DataItem> = RetrofitCreator.gson.fromJson(
      file.readText(), object : TypeToken<List<DataItem>>() {}.type
    )
    (messages.distinctBy { it.attributes.sendTimeMillis }
      .distinctBy { it.attributes.timeMillis })
      .sortedBy { it.attributes.timeMillis }
  } else emptyList()
}

internal fun Context.writeMessagesToCache(
  messages: List<DataItem>
) {
  // An empty list leaves any existing cache file in place.
  if (messages.isEmpty()) return

  val file = File(cacheDir, MESSAGES_CACHE_FILE_NAME)

  // Errors are printed, not thrown to the caller.
  try {
    val encodedMessages = RetrofitCreator.gson.toJson(messages)
    file.writeText(encodedMessages)
  } catch (e: Exception) {
    e.printStackTrace()
  }
}

internal fun Context.clearMessagesCache() {
  val file = File(cacheDir, MESSAGES_CACHE_FILE_NAME)
  if (file.exists())
    file.delete()
}

// Keeps the first element for each list of the selectors' values.
@Suppress("SpreadOperator")
inline fun <T, K> Iterable<T>.multiDistinctBy(vararg selectors: (T) -> K): List<T> {
  // With no selectors every key would be an empty list, so the call throws instead.
  require(selectors.isNotEmpty())
  val set = HashSet<List<K>>()
  val list = ArrayList<T>()
  for (e in this) {
    // Values (1, 2) and (2, 1) are two keys, so both elements are kept.
    val key = selectors.map { it(e) }
    if (set.add(key)) {
      list.add(e)
    }
  }
  return list
}
