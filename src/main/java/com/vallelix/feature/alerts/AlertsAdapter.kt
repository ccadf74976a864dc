package com.vallelix.feature.alerts

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.controller.adapter.delegates.AlertAdapterDelegate
import com.vallelix.module.data.model.api.response.AlertResponse

/**
 * Shows the presenter's own alert list (the instance handed to AlertsView.showAlerts, changed in
 * place and reported through the notify calls) and tells [onItemBound] each bound position, for
 * paging.
 */
class AlertsAdapter(
    private val delegate: AlertAdapterDelegate,
    private val onItemBound: (position: Int) -> Unit
) : RecyclerView.Adapter<AlertAdapterDelegate.ViewHolder>() {

    var alerts: List<AlertResponse> = emptyList()

    override fun getItemCount(): Int = alerts.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlertAdapterDelegate.ViewHolder =
        delegate.onCreateViewHolder(parent)

    override fun onBindViewHolder(holder: AlertAdapterDelegate.ViewHolder, position: Int) {
        delegate.onBindViewHolder(alerts[position], holder)
        onItemBound(position)
    }
}
