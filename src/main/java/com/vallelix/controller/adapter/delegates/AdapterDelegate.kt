package com.vallelix.controller.adapter.delegates

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows one kind of item in a DelegatableAdapter. viewType must be unique within an adapter.
 */
interface AdapterDelegate<T, VH : RecyclerView.ViewHolder> {

    val viewType: Int

    fun isForViewType(item: Any, position: Int): Boolean

    fun onCreateViewHolder(parent: ViewGroup): VH

    fun onBindViewHolder(item: T, holder: VH)
}
