/*
 * Shows a row of pinned messages as a swipeable pager with a tab strip indicator, inside a list
 * built from adapter delegates. The outer delegate creates a ViewHolder per row, and each holder
 * owns an inner DelegatableAdapter whose delegates render updates, news items and polls. Clicks
 * and swipes from the inner pager are reported through the constructor callbacks, together with
 * the pinned message count read from the item last passed to bind.
 */
package com.vallelix.ui.pinning

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.controller.adapter.delegates.AdapterDelegate
import com.vallelix.extensions.inflater
import com.vallelix.extensions.setVisible
import com.vallelix.ui.CommonDiffUtilCallback
import com.vallelix.ui.models.Message
import com.vallelix.usecase.StringProvider
import com.vallelix.util.DateUtil
import io.noties.markwon.Markwon
import nl.vallelix.bidfood.R
import nl.vallelix.vallelix.databinding.LayoutPinnedItemsBinding

/**
 * The shared dateUtil, stringProvider and markWon are handed down to the inner delegates, and
 * markWon goes only to the update delegate.
 */
class PinnedMessagesContainerDelegate(
    private val dateUtil: DateUtil,
    private val stringProvider: StringProvider,
    private val pinnedMessageClickListener: (message: Message, adapterPosition: Int, totalItems: Int) -> Unit,
    private val pinnedItemsSwipeListener: (adapterPosition: Int, totalItems: Int) -> Unit,
    private val showMoreClickListener: (adapterPosition: Int) -> Unit,
    private val markWon: Markwon? = null
) :
    AdapterDelegate<PinnedItemsUiModel, PinnedMessagesContainerDelegate.ViewHolder> {

    /**
     * Derived from the model class, so every PinnedItemsUiModel row reports the same view type and
     * holders can be reused across rows.
     */
    override val viewType: Int
        get() = PinnedItemsUiModel::class.java.hashCode()

    override fun isForViewType(item: Any, position: Int) = item is PinnedItemsUiModel

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val inflater = parent.context.inflater
        return ViewHolder(LayoutPinnedItemsBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(item: PinnedItemsUiModel, holder: ViewHolder) {
        holder.bind(item)
    }

    /**
     * Inner class so its listeners and delegates can reach the outer callbacks and helpers; each
     * holder builds one pager adapter and keeps it for its lifetime.
     */
    inner class ViewHolder(private val binding: LayoutPinnedItemsBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * The click and page listeners read pinnedMessages from this, so reading it before the
         * first bind throws for an uninitialized lateinit.
         */
        lateinit var item: PinnedItemsUiModel

        /**
         * Reports the message with the pager's current page and the total pinned count, e.g. a tap
         * while the second of three pages is showing gives (message, 1, 3).
         */
        private val clickListener: (Message) -> Unit = {
            pinnedMessageClickListener.invoke(
                it,
                binding.pinnedItemsViewPager.currentItem,
                item.pinnedMessages.size
            )
        }

        private val viewPagerCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                pinnedItemsSwipeListener.invoke(position, item.pinnedMessages.size)
            }
        }

        /**
         * All three delegates share clickListener, so taps on updates, news items and polls all
         * reach pinnedMessageClickListener, while show-more taps go straight to
         * showMoreClickListener with a position only.
         */
        private val pinnedItemsAdapter = DelegatableAdapter().apply {
            addDelegate(
                PinnedUpdateDelegate(
                    dateUtil = dateUtil,
                    markWon = markWon,
                    clickListener = clickListener,
                    showMoreClickListener = showMoreClickListener
                )
            )
            addDelegate(
                PinnedNewsItemDelegate(
                    dateUtil = dateUtil,
                    clickListener = clickListener,
                    showMoreClickListener = showMoreClickListener
                )
            )
            addDelegate(
                PinnedPollDelegate(
                    stringProvider = stringProvider,
                    dateUtil = dateUtil,
                    clickListener = clickListener,
                    showMoreClickListener = showMoreClickListener
                )
            )
        }

        init {
            // The adapter is set first because TabLayoutMediator.attach needs the pager to already
            // have an adapter.
            binding.pinnedItemsViewPager.adapter = pinnedItemsAdapter
            // The tab configuration does nothing, so the tabs carry no text and only mirror the
            // page count and the selected page.
            TabLayoutMediator(
                binding.indicatorTabLayout,
                binding.pinnedItemsViewPager
            ) { _, _ -> }.attach()
            // Registered once here rather than in bind, so rebinding a recycled holder does not
            // stack duplicate callbacks.
            binding.pinnedItemsViewPager.registerOnPageChangeCallback(viewPagerCallback)
        }

        fun bind(item: PinnedItemsUiModel) {
            // Stored before the adapter update so listeners that fire during or after it read the
            // new model's count.
            this.item = item
            // Diffs the adapter's current list against the new one so only changed pages are
            // redrawn.
            pinnedItemsAdapter.setItemsWithDiffs(
                items = item.pinnedMessages,
                diffCallback = CommonDiffUtilCallback(
                    oldItems = pinnedItemsAdapter.items,
                    newItems = item.pinnedMessages
                )
            )

            with(binding) {
                indicatorTabLayout.setVisible(item.tabsVisible)

                // With tabs shown the pager gets the default margin on top and sides and none at
                // the bottom; without tabs all four sides get the small margin.
                val top = if (item.tabsVisible) {
                    itemView.resources.getDimensionPixelSize(R.dimen.view_default_margin)
                } else {
                    itemView.resources.getDimensionPixelSize(R.dimen.view_margin_small)
                }
                val bottom = if (item.tabsVisible) {
                    0
                } else {
                    itemView.resources.getDimensionPixelSize(R.dimen.view_margin_small)
                }
                // The cast requires the pager's parent to be a LinearLayout; assigning
                // layoutParams back afterwards makes the new margins take effect.
                val params = pinnedItemsViewPager.layoutParams as LinearLayout.LayoutParams
                params.topMargin = top
                params.marginStart = top
                params.marginEnd = top
                params.bottomMargin = bottom
                pinnedItemsViewPager.layoutParams = params
            }
        }
    }
}
