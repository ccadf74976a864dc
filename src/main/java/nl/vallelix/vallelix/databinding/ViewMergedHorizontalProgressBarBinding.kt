package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import nl.vallelix.bidfood.R

/**
 * View binding for res/layout/view_merged_horizontal_progress_bar.xml, a <merge> layout: its views
 * live in the parent it was merged into, which is the root given to [bind].
 */
class ViewMergedHorizontalProgressBarBinding private constructor(
    val root: View,
    val horizontalProgressBar: ProgressBar
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): ViewMergedHorizontalProgressBarBinding {
            inflater.inflate(R.layout.view_merged_horizontal_progress_bar, parent)
            return bind(parent)
        }

        @JvmStatic
        fun bind(rootView: View): ViewMergedHorizontalProgressBarBinding = ViewMergedHorizontalProgressBarBinding(
            rootView,
            rootView.findViewById(R.id.horizontalProgressBar)
        )
    }
}
