/*
 * Checks ImageCropperActivity under Robolectric: each start intent sets the screen's title, the
 * subtitle and whether the cropper's aspect ratio is locked; Done crops and returns a written
 * file; and the home button cancels. Each test writes a solid red 600×400 PNG to the cache
 * directory and passes its file URI in the start intent. It then drives the activity built by
 * buildActivity(...).setup() and reads the activity's result and toasts through Robolectric
 * shadows.
 */
package com.vallelix.ui.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.canhub.cropper.CropImageView
import com.vallelix.testing.waitUntil
import java.io.File
import nl.vallelix.bidfood.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * Native graphics mode makes Bitmap creation, PNG compression and decoding work on real pixels,
 * which the crop test measures.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageCropperActivityTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Every call overwrites the same cache file and returns its file URI as a string, so two tests
     * never share a stale image.
     */
    private fun png(): String {
        val file = File(context.cacheDir, "picture.png")
        file.outputStream().use { Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file).toString()
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views and
     * options menu exist before any assertion.
     */
    private fun open(intent: Intent) = Robolectric.buildActivity(ImageCropperActivity::class.java, intent).setup().get()
    private val Activity.cropper get() = findViewById<CropImageView>(R.id.imageCropper)

    @Test
    fun eachImageTypeHasItsTitleAndAspectRatio() {
        val uri = png()
        val profile = open(ImageCropperActivity.getStartIntentForProfileImage(context, uri))
        assertEquals(context.getString(R.string.PROFILE_EDIT_IMAGE_PROFILE), profile.title)
        assertEquals(View.VISIBLE, profile.findViewById<View>(R.id.subtitle).visibility)
        assertFalse(profile.cropper.isFixAspectRatio)
        val chat = open(ImageCropperActivity.getStartIntentForChatImage(context, uri))
        assertEquals(context.getString(R.string.CONVERSATION_ICON_TITLE), chat.title)
        assertFalse(chat.cropper.isFixAspectRatio)
        // Cover intents lock the ratio, and the expected pairs are compared exactly as given, so
        // 1200 to 400 must come back unreduced, not as 3 to 1.
        listOf(
            ImageCropperActivity.getStartIntentForCoverImage(context, uri) to (1200 to 400),
            ImageCropperActivity.getStartIntentForNewsCover(context, uri) to (14 to 5),
            ImageCropperActivity.getStartIntentForEventCover(context, uri) to (14 to 5),
        ).forEach { (intent, ratio) ->
            val cover = open(intent)
            assertEquals(context.getString(R.string.COVER_IMAGE), cover.title)
            assertTrue(cover.cropper.isFixAspectRatio)
            assertEquals(ratio, cover.cropper.aspectRatio.let { it.first to it.second })
        }
    }

    @Test
    fun doneWritesTheCroppedImageAndReturnsIt() {
        val activity = open(ImageCropperActivity.getStartIntentForCoverImage(context, png()))
        // Waits until the cropper reports the whole-image rectangle, that is until the picture
        // from the URI has loaded. Without this wait, Done would run with no image.
        waitUntil { activity.cropper.wholeImageRect != null }
        assertEquals("Done", activity.findViewById<TextView>(R.id.actionDone).text.toString()) // the button's word shows
        // A crop that fails is shown, and the screen stays open for another try.
        activity.cropper.setImageBitmap(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).apply { recycle() })
        shadowOf(activity).clickMenuItem(R.id.actionDone)
        // The limit is 10 s because cropping runs on real threads while waitUntil only idles the
        // main looper.
        waitUntil(10000) { ShadowToast.getLatestToast() != null }
        assertFalse(activity.isFinishing)
        // A fresh, unrecycled bitmap replaces the broken one, so the second Done can succeed.
        activity.cropper.setImageBitmap(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888))
        shadowOf(activity).clickMenuItem(R.id.actionDone)
        waitUntil(10000) { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result intent's data is a file URI, and its path must name a file that was actually
        // written.
        val file = File(shadowOf(activity).resultIntent.data!!.path!!)
        assertTrue(file.length() > 0)
        val cropped = BitmapFactory.decodeFile(file.path)
        // The locked 1200 to 400 ratio is 3 to 1, so the decoded crop must be exactly three times
        // as wide as it is tall, for example 600 by 200 from the 600×400 source.
        assertEquals(3 * cropped.height, cropped.width)
    }

    @Test
    fun backReturnsCanceled() {
        val activity = open(ImageCropperActivity.getStartIntentForChatImage(context, png()))
        // android.R.id.home is the action-bar up button. The test asserts straight after the click
        // with no wait, so finishing has to happen synchronously.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
