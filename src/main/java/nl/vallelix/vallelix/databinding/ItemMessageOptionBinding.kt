/*
 * Holds typed references to a message option row: its root LinearLayout, icon and text. inflate
 * builds the row and hands its root to bind.
 */
package nl.vallelix.vallelix.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import nl.vallelix.bidfood.R

/**
 * View binding for res/layout/item_message_option.xml.
 */
class ItemMessageOptionBinding private constructor(
    val root: LinearLayout,
    val messageOptionIcon: ImageView,
    val messageOptionText: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ItemMessageOptionBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemMessageOptionBinding {
            // Inflates without attaching so the parent only contributes layout params; the next
            // line attaches when asked.
            val root = inflater.inflate(R.layout.item_message_option, parent, false)
            // With a null parent the row stays detached.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Throws ClassCastException unless the root is a LinearLayout; the icon and text are found
         * by id.
         */
        @JvmStatic
        fun bind(rootView: View): ItemMessageOptionBinding = ItemMessageOptionBinding(
            rootView as LinearLayout,
            rootView.findViewById(R.id.messageOptionIcon),
            rootView.findViewById(R.id.messageOptionText)
        )
    }
}
