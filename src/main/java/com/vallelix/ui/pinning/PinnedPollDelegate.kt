/*
 * Binds PinnedPollUiModel items into the pinned-message row layout, which PinnedUpdateDelegate
 * also inflates. The adapter calls isForViewType to pick this delegate, onCreateViewHolder to
 * inflate ItemPinnedMessageBinding, and then onBindViewHolder to fill the row and attach both
 * click callbacks.
 */
package com.vallelix.ui.pinning

import android.view.ViewGroup
import com.vallelix.controller.adapter.delegates.AdapterDelegate
import com.vallelix.extensions.inflater
import com.vallelix.ui.models.Message
import com.vallelix.usecase.StringProvider
import com.vallelix.util.DateUtil
import nl.vallelix.bidfood.R
import nl.vallelix.vallelix.databinding.ItemPinnedMessageBinding

/**
 * A pinned poll: pin line, question, its answers with their share of the votes, author and time.
 */
class PinnedPollDelegate(
    private val stringProvider: StringProvider,
    private val dateUtil: DateUtil,
    private val clickListener: (Message) -> Unit,
    private val showMoreClickListener: (Int) -> Unit
) : AdapterDelegate<PinnedPollUiModel, PinnedMessageViewHolder> {

    /**
     * Derived from the model class, so every poll item shares one type id whatever its contents.
     */
    override val viewType: Int
        get() = PinnedPollUiModel::class.java.hashCode()

    override fun isForViewType(item: Any, position: Int) = item is PinnedPollUiModel

    override fun onCreateViewHolder(parent: ViewGroup): PinnedMessageViewHolder =
        PinnedMessageViewHolder(ItemPinnedMessageBinding.inflate(parent.context.inflater, parent, false))

    override fun onBindViewHolder(item: PinnedPollUiModel, holder: PinnedMessageViewHolder) {
        with(holder.binding) {
            // Shows the plain text of the annotated pin line, dropping its bold span, and falls
            // back to pinnedString when the annotated one is null.
            pinnedLabel.text = item.annotatedPinnedString?.text ?: item.pinnedString
            pinnedTitle.text = item.question
            // One formatted line per answer, joined by newlines; an empty answers list leaves the
            // body empty.
            pinnedBody.text = item.answers.joinToString("\n") {
                stringProvider.getStringById(R.string.PINNED_POLL_ANSWER, it.title, it.percentageVotes)
            }
            pinnedAuthor.text = item.authorName
            // Computed from timestamp at each bind rather than taken from the model's timeSince.
            pinnedTime.text = dateUtil.timeSince(item.timestamp)
            root.setOnClickListener { clickListener(item) }
            // Reads the position when tapped, not when bound, so the adapter's current position is
            // reported.
            pinnedShowMore.setOnClickListener { showMoreClickListener(holder.bindingAdapterPosition) }
        }
    }
}
