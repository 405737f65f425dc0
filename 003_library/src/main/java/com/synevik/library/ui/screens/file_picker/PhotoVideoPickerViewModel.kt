/*
 * Loads the newest images and videos for a picker and publishes the result through a LiveEvent.
 * getMedia launches a coroutine, posts Loading, and calls getVideos on the IO dispatcher.
 * getVideos reads the 20 most recently modified image or video rows from the MediaStore files
 * table and turns them into ImageFile or VideoFile objects. getMedia then sorts the list by id,
 * newest first, and posts Loaded. Any exception on that path is posted as Error instead.
 */
package com.synevik.library.ui.screens.file_picker

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.os.bundleOf
import com.synevik.library.base.BaseViewModel
import com.synevik.library.core.options.HCOptions
import com.synevik.library.repository.models.LoadingState
import com.synevik.library.repository.use_cases.HcGetSdkConfigUseCase
import com.synevik.library.utils.live_data.LiveEvent
import com.synevik.library.utils.uri.SUri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class PhotoVideoPickerViewModel(context: Context, private val sdkConfigUseCase: HcGetSdkConfigUseCase) :
    BaseViewModel(context) {

    /**
     * The only output channel. Each getMedia call emits Loading, then either Loaded or Error.
     */
    private val mediaState: LiveEvent<LoadingState> = LiveEvent()

    fun getMediaState(): LiveEvent<LoadingState> = mediaState

    /**
     * Builds the SDK config again on every call and returns only its options.
     */
    fun getOptions(): HCOptions = sdkConfigUseCase.buildConfig().options

    /**
     * Despite its name, this returns both images and videos, in the order the query yields them.
     */
    private suspend fun getVideos(resolver: ContentResolver): List<MediaFile> =
        withContext(Dispatchers.IO) {
            val files = mutableListOf<MediaFile>()
            val uri = getFilesUri()
            val limit = 20
            val projection = arrayOf(
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Video.VideoColumns.DURATION,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATE_MODIFIED
            )
            // Keeps only image or video rows of the files table; the two placeholders are filled
            // in order from selectionArgs.
            val selection = "${MediaStore.Files.FileColumns.MEDIA_TYPE} = ? OR " +
                    "${MediaStore.Files.FileColumns.MEDIA_TYPE} = ?"
            val selectionArgs = arrayOf(
                MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(),
                MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString()
            )
            // On API 26 and above, the limit, sort and selection all go in one bundle. Older
            // levels take the limit inside the sort-order string.
            val cursor = if (Build.VERSION.SDK_INT >= 26) {
                resolver.query(
                    uri,
                    projection,
                    bundleOf(
                        ContentResolver.QUERY_ARG_LIMIT to limit,
                        ContentResolver.QUERY_ARG_SORT_COLUMNS to arrayOf(
                            MediaStore.MediaColumns.DATE_MODIFIED
                        ),
                        ContentResolver.QUERY_ARG_SORT_DIRECTION to ContentResolver.QUERY_SORT_DIRECTION_DESCENDING,
                        ContentResolver.QUERY_ARG_SQL_SELECTION to selection,
                        ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS to selectionArgs
                    ),
                    null
                )
            } else {
                // Older platforms take the limit as part of the sort order
                val sortOrder = "${MediaStore.MediaColumns.DATE_MODIFIED} DESC LIMIT $limit"
                getContext().contentResolver.query(uri, projection, selection, selectionArgs, sortOrder)
            }
            cursor?.use {
                val idColumnIndex = it.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
                while (it.moveToNext()) {
                    val id = it.getLong(idColumnIndex)
                    val contentUri = ContentUris.withAppendedId(uri, id)
                    // A null MIME type throws here, which aborts the whole load and reaches
                    // getMedia's catch as an Error.
                    val mimeType = it.getString(it.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE))!!
                    // Rows whose MIME type is neither video nor image are skipped.
                    if (mimeType.startsWith("video")) {
                        val duration = it.getLong(
                            it.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION)
                        )
                        // For example, 3725000 ms gives sec 3725 % 60 = 5, min 62 % 60 = 2 and hrs
                        // 1, so the result is "01:02:05". A value of 65000 ms gives hrs 0 and
                        // "01:05". Hours wrap at 24.
                        var sec = (duration / 1000).toInt()
                        sec %= 60
                        var min: Long = duration / 60000
                        min %= 60
                        var hrs: Long = duration / 3600000
                        hrs %= 24
                        val formattedDuration = if (hrs == 0L) {
                            String.format("%02d:%02d", min, sec)
                        } else {
                            String.format("%02d:%02d:%02d", hrs, min, sec)
                        }
                        // A failed thumbnail only leaves the bitmap null, so the video is still
                        // listed.
                        val thumbnail: Bitmap? = try {
                            MediaStore.Video.Thumbnails.getThumbnail(
                                resolver, id, MediaStore.Video.Thumbnails.MINI_KIND,
                                BitmapFactory.Options().apply {
                                    // A sample size of 1 decodes the mini thumbnail without
                                    // downscaling.
                                    inSampleSize = 1
                                }
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                        files += VideoFile(id, SUri(resolver, contentUri), formattedDuration, thumbnail)
                    } else if (mimeType.startsWith("image")) {
                        files += ImageFile(id, SUri(resolver, contentUri))
                    }
                }
            }
            return@withContext files
        }

    private fun getFilesUri(): Uri {
        // The "external" volume's files table covers every media type, which is why the selection
        // narrows the rows.
        return MediaStore.Files.getContentUri("external")
    }

    fun getMedia() {
        launch {
            try {
                // Loading is posted before any query runs, so observers can show progress.
                mediaState.setValue(LoadingState.Loading())
                val resolver = getContext().contentResolver!!
                val files = getVideos(resolver).toMutableList()
                // Orders by descending id. For ids 5 and 9, second minus first is 4 when 9 is
                // second, which puts 9 ahead of 5.
                files.sortWith { first: MediaFile, second: MediaFile ->
                    (second.id - first.id).toInt()
                }
                mediaState.setValue(LoadingState.Loaded(files))
            } catch (e: Exception) {
                e.printStackTrace()
                // The error code is left empty, and the message may be null.
                mediaState.setValue(LoadingState.Error("", e.message))
            }
        }
    }
}
