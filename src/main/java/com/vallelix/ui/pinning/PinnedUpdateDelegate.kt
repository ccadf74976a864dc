/*
 * Binds PinnedUpdateUiModel items into the same pinned-message row layout as PinnedPollDelegate.
 * onCreateViewHolder inflates the binding, and onBindViewHolder fills it. The optional Markwon
 * decides whether markdown bodies are rendered or shown as stored text.
 */
package com.vallelix.ui.pinning

import android.view.ViewGroup
import com.vallelix.controller.adapter.delegates.AdapterDelegate
import com.vallelix.extensions.inflater
import com.vallelix.extensions.setVisible
import com.vallelix.ui.models.Message
import com.vallelix.util.DateUtil
import io.noties.markwon.Markwon
import nl.vallelix.vallelix.databinding.ItemPinnedMessageBinding

/**
 * A pinned update: pin line, body (rendered with Markwon when it is markdown and Markwon is given),
 * author and time.
 */
class PinnedUpdateDelegate(
    private val dateUtil: DateUtil,
    private val markWon: Markwon?,
    private val clickListener: (Message) -> Unit,
    private val showMoreClickListener: (Int) -> Unit
) : AdapterDelegate<PinnedUpdateUiModel, PinnedMessageViewHolder> {

    /**
     * One type id per model class, so all update items share it and recycle among themselves.
     */
    override val viewType: Int
        get() = PinnedUpdateUiModel::class.java.hashCode()

    override fun isForViewType(item: Any, position: Int) = item is PinnedUpdateUiModel

    override fun onCreateViewHolder(parent: ViewGroup): PinnedMessageViewHolder =
        PinnedMessageViewHolder(ItemPinnedMessageBinding.inflate(parent.context.inflater, parent, false))

    override fun onBindViewHolder(item: PinnedUpdateUiModel, holder: PinnedMessageViewHolder) {
        with(holder.binding) {
            // The annotated pin line is reduced to its plain text; pinnedString is used only when
            // that is null.
            pinnedLabel.text = item.annotatedPinnedString?.text ?: item.pinnedString
            pinnedTitle.text = item.recipientTitle
            // Recycled rows keep their old visibility, so it is set on every bind: hidden for a
            // null or empty recipientTitle.
            pinnedTitle.setVisible(!item.recipientTitle.isNullOrEmpty())
            // Markdown is rendered only when the body is flagged as markdown and a Markwon was
            // supplied. Every other case sets displayText directly, so any spans it carries are
            // kept.
            if (item.body.isMarkdown && markWon != null) {
                // toString drops any spans in displayText; Markwon parses the markdown source and
                // sets its own styled text on pinnedBody.
                markWon.setMarkdown(pinnedBody, item.body.displayText.toString())
            } else {
                pinnedBody.text = item.body.displayText
            }
            pinnedAuthor.text = item.authorName
            pinnedTime.text = dateUtil.timeSince(item.timestamp)
            root.setOnClickListener { clickListener(item) }
            // The position is read at tap time, so it reflects moves made since binding.
            pinnedShowMore.setOnClickListener { showMoreClickListener(holder.bindingAdapterPosition) }
        }
    }
}
