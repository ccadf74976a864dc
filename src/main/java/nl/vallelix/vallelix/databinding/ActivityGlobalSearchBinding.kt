/*
 * Holds typed references to the global search activity's root LinearLayout, app bar, toolbar and
 * frame layout. inflate builds the layout and passes its root to bind, which looks up each child
 * by id once.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout
import nl.vallelix.bidfood.R

/**
 * View binding for res/layout/activity_global_search.xml.
 */
class ActivityGlobalSearchBinding private constructor(
    val root: LinearLayout,
    val mainAppbar: AppBarLayout,
    val toolbar: Toolbar,
    val globalSearchFrameLayout: FrameLayout
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityGlobalSearchBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityGlobalSearchBinding {
            // The parent is passed with attach set to false, so it only supplies layout params;
            // attaching happens on the next line.
            val root = inflater.inflate(R.layout.activity_global_search, parent, false)
            // With a null parent, the view comes back unattached even when attachToParent is true.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Casts the root to LinearLayout, so any other root type throws ClassCastException. Each
         * view's type is inferred from its constructor parameter.
         */
        @JvmStatic
        fun bind(rootView: View): ActivityGlobalSearchBinding = ActivityGlobalSearchBinding(
            rootView as LinearLayout,
            rootView.findViewById(R.id.mainAppbar),
            rootView.findViewById(R.id.toolbar),
            rootView.findViewById(R.id.globalSearchFrameLayout)
        )
    }
}
