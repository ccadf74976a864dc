/*
 * An adapter whose rows are drawn by pluggable delegates. getItemViewType asks each delegate, in
 * the order added, whether it takes the item, and the winner's viewType later picks the delegate
 * again to create and bind the holder. Items change only through a diff, so the row animations
 * follow the changes.
 */
package com.vallelix.controller.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.controller.adapter.delegates.AdapterDelegate

/**
 * A RecyclerView adapter that hands each item to the first added delegate that accepts it.
 */
class DelegatableAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val delegates = mutableListOf<AdapterDelegate<*, *>>()

    var items: List<Any> = emptyList()
        private set

    fun addDelegate(delegate: AdapterDelegate<*, *>) {
        delegates.add(delegate)
    }

    /**
     * Replaces the items and tells the RecyclerView only what the diff callback found changed.
     */
    fun setItemsWithDiffs(items: List<Any>, diffCallback: DiffUtil.Callback) {
        // The callback must describe the change from the current items to the new ones. Items are
        // swapped before dispatching, so any rebinding reads the new list.
        val result = DiffUtil.calculateDiff(diffCallback)
        this.items = items
        result.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = delegateFor(position).viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        delegates.first { it.viewType == viewType }.onCreateViewHolder(parent)

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This unchecked cast holds only if the delegate's isForViewType accepts only items of its
        // own type.
        val delegate = delegates.first { it.viewType == holder.itemViewType }
            as AdapterDelegate<Any, RecyclerView.ViewHolder>
        delegate.onBindViewHolder(items[position], holder)
    }

    private fun delegateFor(position: Int): AdapterDelegate<*, *> {
        val item = items[position]
        return delegates.firstOrNull { it.isForViewType(item, position) }
            ?: throw IllegalStateException("No delegate for ${item.javaClass.name} at $position")
    }
}
