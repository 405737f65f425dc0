/*
 * Provides sample data: two named file-extension groups, one for document types and one for image
 * types.
 */
package com.synevik.library.utils.samples

import com.synevik.library.options.files.FileExtension

class Basic {

    fun getImagesFileExtensions() = arrayOf(
        FileExtension("Docs", arrayOf("pdf", "docx", "txt")),
        FileExtension("Images", arrayOf("jpg", "jpeg", "gif", "png"))
    )

}
