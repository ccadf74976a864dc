/*
 * Binds one row in a RecyclerView list of message actions, showing an icon chosen per OptionType,
 * a tint and the option's text. The click listener is set once in init and reads the lateinit
 * messageOption, so bindTo must run before a click can be handled. When the row is recycled,
 * rebinding changes which option that same listener reports.
 */
package com.vallelix.feature.options.message

import android.content.res.ColorStateList
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.module.data.model.domain.OptionType
import nl.vallelix.bidfood.R
import nl.vallelix.vallelix.databinding.ItemMessageOptionBinding

class MessageOptionViewHolder(
    private val binding: ItemMessageOptionBinding,
    clickHandler: (MessageOption) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Assigned on every bindTo. A click before the first bind would read it uninitialized and
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var messageOption: MessageOption

    init {
        itemView.setOnClickListener {
            clickHandler(messageOption)
        }
    }

    fun bindTo(messageOption: MessageOption) {
        this.messageOption = messageOption
        // This when is an expression over the OptionType enum with no else branch, so a new entry
        // will not compile until it gets an icon here. Several types share an icon; for example
        // PIN, UNPIN and CONFIGURE_PIN all use the thumbtack.
        val drawableRes = when (messageOption.optionType) {
            OptionType.NOTIFICATIONS_OFF -> R.drawable.ic_bell_grey
            OptionType.NOTIFICATIONS_ON -> R.drawable.ic_bell_blue
            OptionType.PIN, OptionType.UNPIN, OptionType.CONFIGURE_PIN -> R.drawable.ic_thumbtack_solid
            OptionType.EDIT -> R.drawable.ic_draw
            OptionType.LOCK -> R.drawable.ic_lock_open
            OptionType.UNLOCK -> R.drawable.ic_lock
            OptionType.DELETE -> R.drawable.ic_trash
            OptionType.END_POLL -> R.drawable.ic_vote_square
            OptionType.REACTIVATE_POLL -> R.drawable.ic_owl
            OptionType.REINSTATE_EVENT -> R.drawable.ic_owl
            OptionType.CANCEL_EVENT -> R.drawable.ic_ban
            OptionType.NOT_COMMENTABLE, OptionType.NOT_COMMENTABLE_REACTABLE -> R.drawable.ic_comment_slash
            OptionType.COMMENTABLE, OptionType.COMMENTABLE_REACTABLE -> R.drawable.ic_comment
            OptionType.EDIT_HISTORY -> R.drawable.ic_clock_grey_24dp
            OptionType.TRANSLATE -> R.drawable.ic_translate
            OptionType.REMOVE_TRANSLATION -> R.drawable.ic_translate
            OptionType.REPORT_MESSAGE, OptionType.REPORT_USER -> R.drawable.ic_passport_control
            OptionType.BLOCK_MESSAGE, OptionType.BLOCK_USER -> R.drawable.ic_remove_circle_outline
            OptionType.DUPLICATE -> R.drawable.ic_copy
            OptionType.NOT_REACTABLE -> R.drawable.ic_reaction_slash
            OptionType.REACTABLE -> R.drawable.ic_reaction_like_inactive
            OptionType.UN_VOTE -> R.drawable.undo_icon
        }
        with(binding.messageOptionIcon) {
            setImageResource(drawableRes)
            // DELETE is tinted red and every other option grey. The tint is reset on each bind, so
            // a recycled row that last showed DELETE does not stay red.
            imageTintList = ColorStateList.valueOf(
                ContextCompat.getColor(
                    itemView.context,
                    if (messageOption.optionType == OptionType.DELETE) R.color.red else R.color.grey
                )
            )
        }

        binding.messageOptionText.text = messageOption.text
    }

}
