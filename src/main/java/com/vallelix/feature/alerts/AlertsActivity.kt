/*
 * Hosts the alerts list as a passive view. onCreate wires the views, the adapter and a touch
 * listener, then gives the presenter the network id, binds itself and starts the presenter, in
 * that order; onDestroy unbinds. Every other method is a presenter callback: it toggles progress,
 * the empty view and errors, forwards in-place list changes to the adapter as notify calls, or
 * turns a target into a NavigateTo destination and starts it. Pull to refresh is a plain touch
 * listener that measures how far a drag travels from the top of the list.
 */
package com.vallelix.feature.alerts

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.vallelix.controller.adapter.delegates.AlertAdapterDelegate
import com.vallelix.feature.alerts.formatter.AlertFormatter
import com.vallelix.module.data.model.api.response.AlertResponse
import com.vallelix.module.data.model.domain.AppEntry
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.ui.navigation.NavigateTo
import com.vallelix.ui.navigation.NavigateToBrowser
import com.vallelix.ui.navigation.NavigateToCommentThread
import com.vallelix.ui.navigation.NavigateToEdit
import com.vallelix.ui.navigation.NavigateToEvent
import com.vallelix.ui.navigation.NavigateToGroup
import com.vallelix.ui.navigation.NavigateToJourney
import com.vallelix.ui.navigation.NavigateToJourneyCenter
import com.vallelix.ui.navigation.NavigateToNewsItem
import com.vallelix.ui.navigation.NavigateToPoll
import com.vallelix.ui.navigation.NavigateToTask
import com.vallelix.ui.navigation.NavigateToUpdate
import com.vallelix.ui.navigation.NavigateToUser
import com.vallelix.ui.navigation.toIntent
import com.vallelix.util.SharedStorageUtils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import nl.vallelix.bidfood.R

/**
 * The alerts screen: the list of alerts with pull to refresh (a downward drag that starts with the
 * list at its top), paging at the end of the list, an empty view and the group-invitation
 * buttons. AlertsPresenter drives it; the network is the one in the start intent, else the
 * active one.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class AlertsActivity : Hilt_AlertsActivity(), AlertsView {

    @Inject
    lateinit var presenter: AlertsPresenter

    @Inject
    lateinit var alertFormatter: AlertFormatter

    @Inject
    lateinit var sharedStorageUtils: SharedStorageUtils

    private lateinit var root: View
    private lateinit var refreshing: ProgressBar
    private lateinit var list: RecyclerView
    private lateinit var emptyView: TextView
    private lateinit var progress: ProgressBar
    private lateinit var adapter: AlertsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alerts)
        setTitle(R.string.ALERTS_TITLE)
        root = findViewById(R.id.alerts_root)
        refreshing = findViewById(R.id.alerts_refreshing)
        list = findViewById(R.id.alerts_list)
        emptyView = findViewById(R.id.alerts_empty_view)
        progress = findViewById(R.id.alerts_progress)

        // Each bound position goes to the presenter for paging; the delegate receives both the
        // formatter and the presenter.
        adapter = AlertsAdapter(AlertAdapterDelegate(alertFormatter, presenter)) { presenter.onItemBound(it) }
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        // The listener never consumes events, so scrolling and item taps work as usual while it
        // watches.
        list.addOnItemTouchListener(PullToRefreshListener())

        // getStringExtra gives null when the extra is absent, and also when getIntent was called
        // with a null id; in both cases the id saved in shared storage is used.
        presenter.setNetworkEid(intent.getStringExtra(EXTRA_NETWORK_EID) ?: sharedStorageUtils.networkEid)
        // The network id is set before initialize, so it is already in place when the presenter
        // starts.
        presenter.bind(this)
        presenter.initialize()
    }

    override fun onDestroy() {
        // The presenter is unbound before the activity itself is torn down.
        presenter.unbind()
        super.onDestroy()
    }

    override fun setLoadingVisible(isVisible: Boolean) {
        progress.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setRefreshingVisible(isVisible: Boolean) {
        refreshing.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun showError(error: Throwable) {
        // Falls back to the generic alerts error text when the throwable has no message.
        Toast.makeText(this, error.message ?: getString(R.string.ALERTS_ERROR), Toast.LENGTH_LONG).show()
    }

    override fun showAlerts(alerts: List<AlertResponse>) {
        // notifyDataSetChanged rebinds every row once; after that, the finer-grained notify calls
        // below report changes to the same list instance.
        adapter.alerts = alerts
        adapter.notifyDataSetChanged()
    }

    override fun onItemsAdded(position: Int, count: Int) {
        // The presenter must already have inserted into the shared list, or the adapter's item
        // count and this notification disagree.
        adapter.notifyItemRangeInserted(position, count)
    }

    override fun onItemRemoved(index: Int) {
        adapter.notifyItemRemoved(index)
    }

    override fun onItemsUpdated(index: Int, count: Int) {
        adapter.notifyItemRangeChanged(index, count)
    }

    override fun showEmptyView() {
        emptyView.visibility = View.VISIBLE
    }

    override fun hideEmptyView() {
        emptyView.visibility = View.GONE
    }

    override fun showGroupInviteAccepted(groupEid: String) {
        Snackbar.make(root, R.string.ALERTS_GROUP_INVITE_ACCEPTED, Snackbar.LENGTH_LONG)
            .setAction(R.string.ALERTS_OPEN_GROUP) { presenter.onGroupInviteAcceptedMessageClicked(groupEid) }
            .show()
    }

    override fun showGroupInviteDeclined(groupEid: String, isNotSecret: Boolean) {
        val snackbar = Snackbar.make(root, R.string.ALERTS_GROUP_INVITE_DECLINED, Snackbar.LENGTH_LONG)
        // A secret group cannot be seen by a non-member, so there is nothing to open
        if (isNotSecret) {
            // The open-group action is added only for groups that are not secret; otherwise the
            // snackbar has no action.
            snackbar.setAction(R.string.ALERTS_OPEN_GROUP) { presenter.onGroupInviteDeclinedMessageClicked(groupEid) }
        }
        snackbar.show()
    }

    override fun navigateToGroup(groupEid: String) = navigate(NavigateToGroup(groupEid))

    override fun navigateToUpdate(eid: String) = navigate(NavigateToUpdate(eid))

    override fun navigateToDraft(eid: String) = navigate(NavigateToEdit(MessageModel.Type.NEWS, eid))

    override fun navigateToNews(eid: String) = navigate(NavigateToNewsItem(eid))

    override fun navigateToPoll(eid: String) = navigate(NavigateToPoll(eid))

    override fun navigateToTask(eid: String) = navigate(NavigateToTask(eid))

    override fun navigateToEvent(eid: String) = navigate(NavigateToEvent(eid))

    /**
     * Both ids are needed; if either is null the tap does nothing.
     */
    override fun navigateToCommentThread(messageEid: String?, commentEid: String?) {
        if (messageEid != null && commentEid != null) {
            // Argument order: the comment id comes first, then the message id.
            navigate(NavigateToCommentThread(commentEid, messageEid, false))
        }
    }

    override fun navigateToUser(userEid: String) = navigate(NavigateToUser(userEid))

    override fun blockNavigateToAnonymizedUser() {
        Toast.makeText(this, R.string.ALERTS_ANONYMIZED_USER, Toast.LENGTH_SHORT).show()
    }

    override fun navigateToApp(appEntry: AppEntry, name: String, appData: String?) {
        // Only the entry's URL is used, opened in the browser; name and appData are ignored, and
        // an entry without a URL does nothing.
        appEntry.url?.let { navigate(NavigateToBrowser(it)) }
    }

    override fun navigateToJourney(journeyEid: String?, isCompleted: Boolean) {
        // Without a journey id the journey center opens instead; isCompleted does not change the
        // destination.
        navigate(if (journeyEid != null) NavigateToJourney(journeyEid) else NavigateToJourneyCenter)
    }

    private fun navigate(destination: NavigateTo) {
        // toIntent may give null, and then no activity starts.
        destination.toIntent(this)?.let { startActivity(it) }
    }

    /**
     * Watches the list's touches without taking them: a drag that starts while the list shows its
     * first row and ends at least PULL_DISTANCE_DP lower asks for a refresh.
     */
    private inner class PullToRefreshListener : RecyclerView.SimpleOnItemTouchListener() {
        /**
         * NaN means no pull is being tracked for the current gesture.
         */
        private var startY = Float.NaN

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            when (e.actionMasked) {
                // A drag is tracked only if the list cannot scroll further up, that is, when it is
                // at its top; otherwise tracking is off for this gesture.
                MotionEvent.ACTION_DOWN -> startY = if (rv.canScrollVertically(-1)) Float.NaN else e.y
                MotionEvent.ACTION_UP -> {
                    // The distance is set in dp and scaled to pixels: at density 2.75, 80 dp is
                    // 220 px, so a release 221 px below the press triggers a refresh. Only a
                    // downward drag gives a positive difference.
                    if (!startY.isNaN() && e.y - startY > PULL_DISTANCE_DP * resources.displayMetrics.density) {
                        // Shown as the pull ends, as a swipe-refresh spinner would be; the presenter hides it
                        setRefreshingVisible(true)
                        presenter.onRefreshRequested()
                    }
                    // Reset after every release, so each gesture is measured from its own
                    // ACTION_DOWN.
                    startY = Float.NaN
                }
                // A cancelled gesture, for example one a parent view takes over, never triggers a
                // refresh.
                MotionEvent.ACTION_CANCEL -> startY = Float.NaN
            }
            // Returning false leaves every event to the list; the listener only observes.
            return false
        }
    }

    companion object {
        private const val EXTRA_NETWORK_EID = "networkEid"
        private const val PULL_DISTANCE_DP = 80

        /**
         * The network id may be null; onCreate then falls back to the stored one.
         */
        fun getIntent(context: Context, networkEid: String?): Intent =
            Intent(context, AlertsActivity::class.java).putExtra(EXTRA_NETWORK_EID, networkEid)
    }
}
