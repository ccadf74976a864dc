package com.vallelix.ui.pinning

import androidx.recyclerview.widget.RecyclerView
import nl.vallelix.vallelix.databinding.ItemPinnedMessageBinding

/**
 * One page of the pinned row. The delegates fill the views; a click on the page or on "show more"
 * is reported with the item last bound.
 */
class PinnedMessageViewHolder(
    val binding: ItemPinnedMessageBinding
) : RecyclerView.ViewHolder(binding.root)
