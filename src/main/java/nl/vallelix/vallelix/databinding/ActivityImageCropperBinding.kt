/*
 * Holds typed references to the image cropper activity's views: its root LinearLayout, app bar,
 * toolbar, CropImageView and subtitle. Both inflate overloads end in bind, which finds each child
 * by id.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.canhub.cropper.CropImageView
import com.google.android.material.appbar.AppBarLayout
import nl.vallelix.bidfood.R

/**
 * View binding for res/layout/activity_image_cropper.xml.
 */
class ActivityImageCropperBinding private constructor(
    val root: LinearLayout,
    val appBarLayout: AppBarLayout,
    val toolbar: Toolbar,
    val imageCropper: CropImageView,
    val subtitle: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityImageCropperBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityImageCropperBinding {
            // The parent is given only for layout params; attaching is left to the next line, and
            // only when attachToParent is set.
            val root = inflater.inflate(R.layout.activity_image_cropper, parent, false)
            // The safe call makes a true attachToParent with a null parent a no-op.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The root must be a LinearLayout or the cast throws. Every other view is looked up under
         * the root by its id.
         */
        @JvmStatic
        fun bind(rootView: View): ActivityImageCropperBinding = ActivityImageCropperBinding(
            rootView as LinearLayout,
            rootView.findViewById(R.id.appBarLayout),
            rootView.findViewById(R.id.toolbar),
            rootView.findViewById(R.id.imageCropper),
            rootView.findViewById(R.id.subtitle)
        )
    }
}
