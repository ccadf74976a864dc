/*
 * Holds typed references to a pinned message card: its label, title, body, author, time and
 * show-more TextViews under a LinearLayout root. inflate creates the card and bind looks up each
 * TextView by id.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import nl.vallelix.bidfood.R

/**
 * View binding for res/layout/item_pinned_message.xml.
 */
class ItemPinnedMessageBinding private constructor(
    val root: LinearLayout,
    val pinnedLabel: TextView,
    val pinnedTitle: TextView,
    val pinnedBody: TextView,
    val pinnedAuthor: TextView,
    val pinnedTime: TextView,
    val pinnedShowMore: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ItemPinnedMessageBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemPinnedMessageBinding {
            // attachToRoot is always false here; the parent serves only for layout params, and
            // attaching happens on the next line.
            val root = inflater.inflate(R.layout.item_pinned_message, parent, false)
            // A null parent leaves the card detached even if attachToParent is true.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The root is cast to LinearLayout, which throws for any other root view type.
         */
        @JvmStatic
        fun bind(rootView: View): ItemPinnedMessageBinding = ItemPinnedMessageBinding(
            rootView as LinearLayout,
            rootView.findViewById(R.id.pinnedLabel),
            rootView.findViewById(R.id.pinnedTitle),
            rootView.findViewById(R.id.pinnedBody),
            rootView.findViewById(R.id.pinnedAuthor),
            rootView.findViewById(R.id.pinnedTime),
            rootView.findViewById(R.id.pinnedShowMore)
        )
    }
}
