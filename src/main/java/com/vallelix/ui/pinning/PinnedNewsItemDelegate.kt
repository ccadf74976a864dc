/*
 * Binds pinned news items into the shared pinned-page layout for a delegate-based adapter. It
 * claims items of its own model type, inflates a page, and refills it on each bind.
 */
package com.vallelix.ui.pinning

import android.view.ViewGroup
import com.vallelix.controller.adapter.delegates.AdapterDelegate
import com.vallelix.extensions.inflater
import com.vallelix.ui.models.Message
import com.vallelix.util.DateUtil
import nl.vallelix.vallelix.databinding.ItemPinnedMessageBinding

/**
 * A pinned news item: pin line, title, body, author and time.
 */
class PinnedNewsItemDelegate(
    private val dateUtil: DateUtil,
    private val clickListener: (Message) -> Unit,
    private val showMoreClickListener: (Int) -> Unit
) : AdapterDelegate<PinnedNewsItemUiModel, PinnedMessageViewHolder> {

    /**
     * The class's hash code, which is the same for every instance, identifies this delegate's view
     * type.
     */
    override val viewType: Int
        get() = PinnedNewsItemUiModel::class.java.hashCode()

    override fun isForViewType(item: Any, position: Int) = item is PinnedNewsItemUiModel

    override fun onCreateViewHolder(parent: ViewGroup): PinnedMessageViewHolder =
        PinnedMessageViewHolder(ItemPinnedMessageBinding.inflate(parent.context.inflater, parent, false))

    override fun onBindViewHolder(item: PinnedNewsItemUiModel, holder: PinnedMessageViewHolder) {
        with(holder.binding) {
            // The annotated string's plain text wins over pinnedString, and its styling is
            // dropped.
            pinnedLabel.text = item.annotatedPinnedString?.text ?: item.pinnedString
            pinnedTitle.text = item.title
            pinnedBody.text = item.body.displayText
            pinnedAuthor.text = item.authorName
            // The relative time is computed from the timestamp at each bind, not stored.
            pinnedTime.text = dateUtil.timeSince(item.timestamp)
            root.setOnClickListener { clickListener(item) }
            // The position is read at click time, and it can be RecyclerView.NO_POSITION while the
            // adapter is updating.
            pinnedShowMore.setOnClickListener { showMoreClickListener(holder.bindingAdapterPosition) }
        }
    }
}
