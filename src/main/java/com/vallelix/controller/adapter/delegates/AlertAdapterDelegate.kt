/*
 * An adapter delegate for alert rows. The holder keeps the last bound alert, and its fixed click
 * listeners send that alert to an AlertClickListener, either as a row tap with its adapter
 * position or as a join or decline of the invited group. Bold text marks unread alerts.
 */
package com.vallelix.controller.adapter.delegates

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.feature.alerts.formatter.AlertFormatter
import com.vallelix.module.data.model.api.response.AlertResponse
import com.vallelix.module.data.model.api.response.GroupResponse
import nl.vallelix.bidfood.R

/**
 * One alert row: the formatted alert text (bold while unread) and, for a group invitation, the
 * accept and decline buttons.
 */
class AlertAdapterDelegate(
    private val alertFormatter: AlertFormatter,
    private val clickListener: AlertClickListener
) : AdapterDelegate<AlertResponse, AlertAdapterDelegate.ViewHolder> {

    /**
     * Derived from the class, so every instance has the same viewType; use one per adapter.
     */
    override val viewType: Int
        get() = AlertResponse::class.java.hashCode()

    override fun isForViewType(item: Any, position: Int) = item is AlertResponse

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_alert, parent, false))

    override fun onBindViewHolder(item: AlertResponse, holder: ViewHolder) {
        holder.bind(item)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val text: TextView = view.findViewById(R.id.alert_text)
        private val groupInviteActions: View = view.findViewById(R.id.alert_group_invite_actions)
        private val acceptButton: Button = view.findViewById(R.id.alert_accept_button)
        private val declineButton: Button = view.findViewById(R.id.alert_decline_button)

        /**
         * Set by bind before the row is shown; a click before any bind would throw.
         */
        private lateinit var item: AlertResponse

        init {
            view.setOnClickListener {
                // The position is NO_POSITION while the row is being removed or its adapter update
                // is pending; such taps are dropped.
                val index = bindingAdapterPosition
                if (index != RecyclerView.NO_POSITION) {
                    clickListener.onAlertClicked(item, index)
                }
            }
            // Does nothing when the alert has no embedded group; the alert's eid goes along with
            // the group.
            acceptButton.setOnClickListener {
                item.embedded?.group?.let { clickListener.onGroupJoinClicked(it, item.eid) }
            }
            declineButton.setOnClickListener {
                item.embedded?.group?.let { clickListener.onGroupLeaveClicked(it, item.eid) }
            }
        }

        fun bind(item: AlertResponse) {
            this.item = item
            text.text = alertFormatter.format(item)
            text.setTypeface(null, if (item.isRead) Typeface.NORMAL else Typeface.BOLD)
            // The buttons show only when a group is embedded, matching the null checks in the
            // button listeners.
            val isGroupInvitation = item.alertType == AlertResponse.AlertType.GROUP_INVITATION &&
                item.embedded?.group != null
            // Set in both cases, since recycled holders keep the previous row's visibility.
            groupInviteActions.visibility = if (isGroupInvitation) View.VISIBLE else View.GONE
        }
    }

    interface AlertClickListener {
        fun onAlertClicked(alert: AlertResponse, index: Int)
        fun onGroupJoinClicked(group: GroupResponse, alertEid: String)
        fun onGroupLeaveClicked(group: GroupResponse, alertEid: String)
    }
}
