package com.vallelix.feature.uploads

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.OpenableColumns
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.net.URI
import java.net.URLConnection
import java.util.UUID
import javax.inject.Inject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Reads, measures, shrinks and deletes the local files that composers attach. A uri is a
 * "content:" uri, a "file:" uri or a plain path.
 */
class LocalFiles @Inject constructor(
    @ApplicationContext private val context: Context,
) {

    fun createTempImageFile(): File = File.createTempFile("capture_", ".jpg", context.cacheDir)

    fun sizeOf(uri: String): Long =
        if (isContent(uri)) {
            context.contentResolver.openFileDescriptor(Uri.parse(uri), "r")?.use { it.statSize } ?: 0L
        } else {
            toFile(uri).length()
        }

    fun nameOf(uri: String): String {
        if (isContent(uri)) {
            context.contentResolver.query(Uri.parse(uri), arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        return cursor.getString(0)
                    }
                }
            return Uri.parse(uri).lastPathSegment.orEmpty()
        }
        return toFile(uri).name
    }

    fun mimeTypeOf(uri: String): String? =
        if (isContent(uri)) {
            context.contentResolver.getType(Uri.parse(uri))
        } else {
            URLConnection.guessContentTypeFromName(toFile(uri).name)
        }

    /**
     * The file as a multipart part named "file", for the upload call.
     */
    fun toMultipartPart(uri: String): MultipartBody.Part {
        val bytes = open(uri).use { it.readBytes() }
        return MultipartBody.Part.createFormData(
            "file",
            nameOf(uri),
            bytes.toRequestBody(mimeTypeOf(uri)?.toMediaTypeOrNull()),
        )
    }

    /**
     * Writes a JPEG copy of the image into the cache, scaled and compressed until it is at most
     * [maxBytes] long, and returns it.
     */
    fun resizeImage(uri: String, maxBytes: Long): File {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        open(uri).use { BitmapFactory.decodeStream(it, null, bounds) }
        var sampleSize = 1
        while (bounds.outWidth / sampleSize > MAX_DIMENSION || bounds.outHeight / sampleSize > MAX_DIMENSION) {
            sampleSize *= 2
        }
        val bitmap = open(uri).use {
            BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sampleSize })
        } ?: throw IllegalArgumentException("Not an image: $uri")
        var quality = START_QUALITY
        var bytes: ByteArray
        do {
            val out = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
            bytes = out.toByteArray()
            quality -= QUALITY_STEP
        } while (bytes.size > maxBytes && quality > 0)
        bitmap.recycle()
        val file = File(context.cacheDir, "resized_${UUID.randomUUID()}.jpg")
        file.writeBytes(bytes)
        return file
    }

    /**
     * Deletes a local file; content uris belong to other apps and are left alone.
     */
    fun delete(uri: String) {
        if (!isContent(uri)) {
            toFile(uri).delete()
        }
    }

    private fun open(uri: String): InputStream =
        if (isContent(uri)) {
            context.contentResolver.openInputStream(Uri.parse(uri))
                ?: throw IllegalArgumentException("Cannot open $uri")
        } else {
            toFile(uri).inputStream()
        }

    private fun isContent(uri: String) = uri.startsWith("content:")

    private fun toFile(uri: String): File = if (uri.startsWith("file:")) File(URI(uri)) else File(uri)

    companion object {
        /** Images above this size must be resized before they are used. */
        const val MAX_IMAGE_BYTES = 1024L * 1024L
        private const val MAX_DIMENSION = 2048
        private const val START_QUALITY = 90
        private const val QUALITY_STEP = 10
    }
}
