/*
 * Plays a short in-chat notification sound through a lazily built SoundPool. reloadSound chooses
 * the sound source and marks the sample stale. playInChatSound builds the pool when needed, loads
 * a stale sample and plays it at most once per 500 ms. Because loading is asynchronous, the
 * load-complete listener marks the sample ready and plays it. reloadSound has to run first, since
 * playing is skipped while no path is set.
 */
package com.synevik.library.utils.notifications

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import android.net.Uri
import android.util.Log
import androidx.core.net.toFile
import kotlin.math.abs

private const val NSW_TAG = "NotificationSoundWarden"

internal class NotificationSoundWarden(
    private val context: Context,
    private val soundProvider: HcNotificationsHelper.SoundProvider,
    private val config: HcNotificationsHelper.Config
) {

    private var soundPool: SoundPool? = null
    private var lastSoundPlay = 0L
    private var soundLoaded = false
    /**
     * Sample id returned by SoundPool.load, where 0 means nothing is loaded; a 0 also makes the
     * next play build a fresh pool.
     */
    private var soundIn = 0
    private var soundPath: String? = null

    private val onLoadSoundListener = getSoundLoadListener()

    fun reloadSound() {
        val soundUri = soundProvider.getCustomSoundUri()

        // toFile throws for URIs that are not file URIs, so such a custom sound falls back to the
        // default sound below.
        val soundFile = runCatching {
            soundUri?.toFile()
        }.getOrElse {
            Log.e(NSW_TAG, "Error getting sound file from uri", it)
            null
        }

        Log.d(NSW_TAG, "Sound uri $soundUri, sound file $soundFile")
        soundPath = if (soundFile != null && soundFile.exists()) {
            soundFile.toString()
        } else {
            soundProvider.getDefaultSoundUri(context).toString()
        }
        // Forces the next playInChatSound to load the new path into the existing pool.
        soundLoaded = false
    }

    fun playInChatSound() {
        if (soundPath == null) {
            Log.e(NSW_TAG, "Sound path is null, cannot play sound")
            return
        }

        // Skip if a sound was played within the last 500 ms
        if (abs(System.currentTimeMillis() - lastSoundPlay) <= 500L) {
            return
        }

        if (soundPool == null || soundIn == 0) {
            val builder = SoundPool.Builder()
            builder.setMaxStreams(3)

            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()

            builder.setAudioAttributes(audioAttributes)
            soundPool?.release()
            soundPool = builder.build()
        }
        soundPool?.let { soundPool ->
            soundPool.setOnLoadCompleteListener(onLoadSoundListener)
            if (!soundPath.isNullOrEmpty() && (soundIn == 0 || !soundLoaded)) {
                Log.d(NSW_TAG, "soundPath: $soundPath")
                soundIn = loadSample(soundPool, soundPath!!)
            }
            if (soundIn != 0) {
                try {
                    soundPool.play(soundIn, 1.0f, 1.0f, 1, 0, 1.0f)
                    lastSoundPlay = System.currentTimeMillis()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                Log.d(NSW_TAG, "failed to load notification sound")
            }
        }
    }

    private fun loadSample(pool: SoundPool, path: String): Int {
        val uri = Uri.parse(path)
        // Anything other than a content URI is handed to SoundPool as a plain path. Content URIs
        // go through the resolver, and a null descriptor or an error yields 0.
        if (uri.scheme != "content") return pool.load(path, 1)
        return runCatching {
            context.contentResolver.openAssetFileDescriptor(uri, "r")?.use { pool.load(it, 1) } ?: 0
        }.getOrElse {
            Log.e(NSW_TAG, "Error opening sound uri", it)
            0
        }
    }

    private fun getSoundLoadListener() = SoundPool.OnLoadCompleteListener { soundPool, sampleId, _ ->
        soundLoaded = true
        soundPool.play(sampleId, 1.0f, 1.0f, 1, 0, 1.0f)
        lastSoundPlay = System.currentTimeMillis()
    }
}
