/*
 * Crops an image given by the starting intent's data URI and returns the cropped file's URI as the
 * activity result. The companion builders put that URI and an ImageType extra on the intent.
 * onCreate reads both, sets the title and crop limits for the type, and loads the bitmap into the
 * crop view through Glide. The done menu item starts an asynchronous crop into a new private file.
 * onCropImageComplete gets the result only while the listener is registered between onStart and
 * onStop, then finishes with RESULT_OK or reports the error.
 */
package com.vallelix.ui.activities

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.canhub.cropper.CropImageView
import com.vallelix.error.ErrorHandler
import com.vallelix.extensions.ViewUtils
import com.vallelix.util.ImageUtils
import com.vallelix.util.NetworkColorUtils
import com.vallelix.util.UiExt
import com.vallelix.util.updatePaddingFromInsets
import java.io.IOException
import nl.vallelix.bidfood.R
import nl.vallelix.vallelix.databinding.ActivityImageCropperBinding

class ImageCropperActivity : AppCompatActivity(), CropImageView.OnCropImageCompleteListener {

    private lateinit var binding: ActivityImageCropperBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // With edge-to-edge drawing, the app bar and subtitle take the system bar insets as
        // padding further down, so they are not covered.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        val imageUri = intent.data
        // The !! throws if the extra is missing, so the activity must be started through the
        // companion builders, which always add it.
        val imageType = intent.getSerializableExtra(IMAGE_TYPE_EXTRA)!!

        binding = ActivityImageCropperBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        NetworkColorUtils.updateToolbarAndSystemBarsColors(this, binding.toolbar, binding.appBarLayout)

        binding.appBarLayout.updatePaddingFromInsets(UiExt.Position.TOP)
        binding.subtitle.updatePaddingFromInsets(UiExt.Position.BOTTOM)

        // The image type picks the title and crop settings; only the cover types set an aspect
        // ratio or a minimum size here.
        if (imageType == ImageType.USER_PROFILE_IMAGE) {
            title = getString(R.string.PROFILE_EDIT_IMAGE_PROFILE)

            binding.subtitle.setText(R.string.PROFILE_IMAGE_EDITING_DISCLAIMER)
            ViewUtils.setVisible(binding.subtitle, true)
        } else if (imageType == ImageType.USER_CHAT_IMAGE) {
            title = getString(R.string.CONVERSATION_ICON_TITLE)
        } else if (imageType == ImageType.USER_COVER_IMAGE) {
            title = getString(R.string.COVER_IMAGE)
            // Aspect ratio of 3:1 for cover images
            binding.imageCropper.setAspectRatio(1200, 400)
            // 474 by 158 keeps the same 3:1 ratio (474 / 158 = 3), so the minimum never conflicts
            // with the aspect ratio.
            binding.imageCropper.setMinCropResultSize(474, 158)
        } else if (imageType == ImageType.NEWS_COVER_IMAGE || imageType == ImageType.EVENT_COVER_IMAGE) {
            title = getString(R.string.COVER_IMAGE)
            // Aspect ratio of 14:5
            binding.imageCropper.setAspectRatio(14, 5)
        }

        // The Glide request is tied to this activity's lifecycle; if loading fails the activity
        // finishes without setting a result, so the caller gets the default RESULT_CANCELED.
        Glide.with(this)
            .asBitmap()
            .load(imageUri)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    binding.imageCropper.setImageBitmap(resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    finish()
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    // When Glide clears the target, the cropper must stop holding the bitmap,
                    // since Glide may reuse or recycle it.
                    binding.imageCropper.setImageBitmap(null)
                }
            })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.check_menu, menu)
        NetworkColorUtils.setMenuIconsTint(menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onStart() {
        super.onStart()
        // Registering only while started means a crop that completes after onStop is not delivered
        // here.
        binding.imageCropper.setOnCropImageCompleteListener(this)
    }

    override fun onStop() {
        super.onStop()
        binding.imageCropper.setOnCropImageCompleteListener(null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            R.id.actionDone -> {
                // The result arrives later in onCropImageComplete, not from this call.
                performCropping()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /** Initiate the cropping asynchronously */
    private fun performCropping() {
        try {
            // The crop is written to this new empty file; an IOException while creating it is
            // reported and the activity stays open.
            val imageOutputFile = ImageUtils.createEmptyPrivateImageFile(this)
            binding.imageCropper.croppedImageAsync(customOutputUri = Uri.fromFile(imageOutputFile))
        } catch (e: IOException) {
            ErrorHandler.handleError(this, e)
        }
    }

    override fun onCropImageComplete(view: CropImageView, result: CropImageView.CropResult) {
        // A failed crop is shown and the activity stays open, as in performCropping.
        result.error?.let { ErrorHandler.handleError(this, it); return }
        // uriContent refers to the output file chosen in performCropping, which the caller reads
        // from the returned intent's data.
        val intent = Intent()
        intent.setData(result.uriContent)
        setResult(RESULT_OK, intent)
        finish()
    }

    companion object {
        const val REQUEST_CODE = 171

        const val IMAGE_TYPE_EXTRA = "image_type_extra"

        /**
         * The string is parsed into the intent's data URI, and the enum travels as a Serializable
         * extra that onCreate reads back.
         */
        private fun getIntent(url: String, context: Context, imageType: ImageType): Intent {
            val uri = Uri.parse(url)
            val intent = Intent(context, ImageCropperActivity::class.java)
            intent.setData(uri)
            intent.putExtra(IMAGE_TYPE_EXTRA, imageType)
            return intent
        }

        @JvmStatic
        fun getStartIntentForProfileImage(context: Context, imageUriString: String): Intent {
            return getIntent(imageUriString, context, ImageType.USER_PROFILE_IMAGE)
        }

        @JvmStatic
        fun getStartIntentForChatImage(context: Context, imageUriString: String): Intent {
            return getIntent(imageUriString, context, ImageType.USER_CHAT_IMAGE)
        }

        @JvmStatic
        fun getStartIntentForNewsCover(context: Context, imageUriString: String): Intent {
            return getIntent(imageUriString, context, ImageType.NEWS_COVER_IMAGE)
        }

        @JvmStatic
        fun getStartIntentForEventCover(context: Context, imageUriString: String): Intent {
            return getIntent(imageUriString, context, ImageType.EVENT_COVER_IMAGE)
        }

        @JvmStatic
        fun getStartIntentForCoverImage(context: Context, imageUriString: String): Intent {
            return getIntent(imageUriString, context, ImageType.USER_COVER_IMAGE)
        }

        /**
         * onCreate compares these constants after reading them back from the intent, so each
         * builder's constant decides the title and crop limits.
         */
        enum class ImageType {
            USER_PROFILE_IMAGE,
            USER_CHAT_IMAGE,
            NEWS_COVER_IMAGE,
            EVENT_COVER_IMAGE,
            USER_COVER_IMAGE,
        }
    }
}
