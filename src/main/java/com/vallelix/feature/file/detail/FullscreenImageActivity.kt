/*
 * Builds the start intent for FullscreenImageActivity. It puts in the starting position, the image
 * urls and names as two separate string lists, and the message type's value, each under its own
 * key.
 */
package com.vallelix.feature.file.detail

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.vallelix.module.data.model.domain.MessageModel

/**
 * Shows the images of a message full screen, starting at the given position.
 */
class FullscreenImageActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_POSITION = "extra_position"
        const val EXTRA_IMAGE_URLS = "extra_image_urls"
        const val EXTRA_IMAGE_NAMES = "extra_image_names"
        /**
         * Holds messageType.type, not the MessageModel.Type object itself.
         */
        const val EXTRA_MESSAGE_TYPE = "extra_message_type"

        /**
         * The lists are wrapped in new ArrayLists because putStringArrayListExtra accepts only
         * ArrayList, whatever List implementation the caller passes.
         */
        fun getStartIntent(
            context: Context,
            position: Int,
            imageUrls: List<String>,
            imageNames: List<String>,
            messageType: MessageModel.Type
        ): Intent = Intent(context, FullscreenImageActivity::class.java)
            .putExtra(EXTRA_POSITION, position)
            .putStringArrayListExtra(EXTRA_IMAGE_URLS, ArrayList(imageUrls))
            .putStringArrayListExtra(EXTRA_IMAGE_NAMES, ArrayList(imageNames))
            .putExtra(EXTRA_MESSAGE_TYPE, messageType.type)
    }
}
