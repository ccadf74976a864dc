package com.vallelix.util

import android.content.Context
import java.io.File
import java.io.IOException

/**
 * Files for images the app writes itself.
 */
object ImageUtils {

    private const val IMAGES_DIRECTORY = "images"

    /**
     * Creates a new empty file in the app's private images directory.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun createEmptyPrivateImageFile(context: Context): File {
        val directory = File(context.filesDir, IMAGES_DIRECTORY)
        if (!directory.exists() && !directory.mkdirs()) {
            throw IOException("Cannot create $directory")
        }
        return File.createTempFile("IMG_", ".jpg", directory)
    }
}
