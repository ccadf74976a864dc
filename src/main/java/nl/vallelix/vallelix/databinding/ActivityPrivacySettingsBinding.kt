/*
 * Holds typed references to the privacy settings activity's views: the app bar, toolbar and
 * section, the email-sharing switch, and the usage-data row with its switch. inflate creates the
 * layout, and bind resolves each view by id under the root.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout
import nl.vallelix.bidfood.R

/**
 * View binding for res/layout/activity_privacy_settings.xml.
 */
class ActivityPrivacySettingsBinding private constructor(
    val root: LinearLayout,
    val appBarLayout: AppBarLayout,
    val toolbar: Toolbar,
    val sectionView: LinearLayout,
    val shareEmailSwitch: SwitchCompat,
    val shareUsageDataLinearLayout: LinearLayout,
    val shareUsageDataSwitch: SwitchCompat
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityPrivacySettingsBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityPrivacySettingsBinding {
            // Inflating with attach set to false still uses the parent for layout params; adding
            // to the parent is done separately below.
            val root = inflater.inflate(R.layout.activity_privacy_settings, parent, false)
            // Nothing is attached when the parent is null, whatever attachToParent says.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The root cast requires a LinearLayout. The row and its switch are separate fields, so
         * the whole row can be handled apart from the switch inside it.
         */
        @JvmStatic
        fun bind(rootView: View): ActivityPrivacySettingsBinding = ActivityPrivacySettingsBinding(
            rootView as LinearLayout,
            rootView.findViewById(R.id.appBarLayout),
            rootView.findViewById(R.id.toolbar),
            rootView.findViewById(R.id.sectionView),
            rootView.findViewById(R.id.shareEmailSwitch),
            rootView.findViewById(R.id.shareUsageDataLinearLayout),
            rootView.findViewById(R.id.shareUsageDataSwitch)
        )
    }
}
