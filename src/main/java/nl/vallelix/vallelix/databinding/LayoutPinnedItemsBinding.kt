/*
 * Holds typed references to the pinned items block: a ViewPager2 for the items and a TabLayout
 * used as its indicator, under a LinearLayout root. inflate builds the block and bind resolves
 * both by id.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import nl.vallelix.bidfood.R

/**
 * View binding for res/layout/layout_pinned_items.xml.
 */
class LayoutPinnedItemsBinding private constructor(
    val root: LinearLayout,
    val pinnedItemsViewPager: ViewPager2,
    val indicatorTabLayout: TabLayout
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): LayoutPinnedItemsBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LayoutPinnedItemsBinding {
            // The parent gives layout params only; attaching is done below when requested.
            val root = inflater.inflate(R.layout.layout_pinned_items, parent, false)
            // A null parent makes attachToParent have no effect.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Casts the root to LinearLayout; any other root type throws.
         */
        @JvmStatic
        fun bind(rootView: View): LayoutPinnedItemsBinding = LayoutPinnedItemsBinding(
            rootView as LinearLayout,
            rootView.findViewById(R.id.pinnedItemsViewPager),
            rootView.findViewById(R.id.indicatorTabLayout)
        )
    }
}
