/*
 * Crops a bitmap to the centred square whose side is its shorter edge, whatever size is requested.
 */
package com.synevik.library.utils.image.coil.transformations

import android.graphics.Bitmap
import coil.size.Size
import coil.transform.Transformation

/**
 * Crops the image to the largest centred square.
 */
internal class CropTransformation : Transformation {

    override val cacheKey: String = CropTransformation::class.java.name

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        val side = minOf(input.width, input.height)
        if (input.width == side && input.height == side) return input
        // For a 300x200 bitmap the side is 200, so the crop starts at x 50 and y 0; an odd
        // difference rounds down, shifting the square one pixel left or up.
        return Bitmap.createBitmap(input, (input.width - side) / 2, (input.height - side) / 2, side, side)
    }
}
