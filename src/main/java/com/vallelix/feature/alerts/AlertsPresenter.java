/*
 * Drives the alerts screen: it fetches alerts page by page through GetAlertsUseCase, keeps them in
 * a local list mirrored to an optional AlertsView, marks them read, and turns an alert click into
 * a navigation call on the view. The view is attached with bind and detached with unbind. Async
 * callbacks that arrive while no view is attached set isReloadNeeded, so the next onViewReady
 * fetches again instead of reusing the list. Paging uses lastAlert as the cursor, onItemBound as
 * the trigger and isLoadingAlerts as the guard against overlapping fetches, while isLoading is
 * shared by fetches and group join or leave calls.
 */
package com.vallelix.feature.alerts;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallelix.VallelixApplication;
import com.vallelix.api.ApiJsonResponseParsers;
import com.vallelix.controller.adapter.delegates.AlertAdapterDelegate;
import com.vallelix.feature.alerts.usecase.GetAlertsUseCase;
import com.vallelix.feature.alerts.usecase.MarkAlertReadUseCase;
import com.vallelix.feature.alerts.usecase.MarkAlertsReadUseCase;
import com.vallelix.module.data.model.ModelExtensions;
import com.vallelix.module.data.model.api.response.AlertResponse;
import com.vallelix.module.data.model.api.response.ApplicationResponse;
import com.vallelix.module.data.model.api.response.GroupResponse;
import com.vallelix.module.data.model.api.response.JourneyResponse;
import com.vallelix.module.data.model.api.response.MessageResponse;
import com.vallelix.module.data.model.api.response.UserResponse;
import com.vallelix.module.data.model.domain.AppEntry;
import com.vallelix.module.data.model.domain.ModelMappersKt;
import com.vallelix.module.data.model.domain.UserModel;
import com.vallelix.module.data.model.error.ApiError;
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepositoryCo;
import com.vallelix.usecase.JoinGroupUseCase;
import com.vallelix.usecase.LeaveGroupUseCase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Receives row clicks and invite join or leave taps from the alert adapter delegate, and answers
 * each through the bound view.
 */
public class AlertsPresenter implements AlertAdapterDelegate.AlertClickListener {
    /**
     * The first page and every reload fetch 12 alerts, and later pages fetch 30.
     */
    private static final int INITIAL_LIMIT = 12;
    private static final int PAGINATION_LIMIT = 30;
    /**
     * Distance from the end of the list, in items, at which binding a row starts the next page.
     * With 12 items, binding position 11 gives 12 - 11 = 1, which is below 2, so a page loads,
     * while position 10 gives 2 and does not.
     */
    private static final int LAZY_LOADING_TRIGGER = 2;

    private final JoinGroupUseCase joinGroupUseCase;
    private final LeaveGroupUseCase leaveGroupUseCase;
    private final GetAlertsUseCase getAlertsUseCase;
    private final MarkAlertsReadUseCase markAlertsReadUseCase;
    private final MarkAlertReadUseCase markAlertReadUseCase;
    private final FeatureToggleRepositoryCo featureToggleRepositoryCo;

    /**
     * Null between unbind and bind; the async callbacks check it before touching the UI.
     */
    @Nullable
    private AlertsView view;
    @NonNull
    private List<AlertResponse> alerts;
    /**
     * Starts true so the first onViewReady fetches; cleared only by a successful load that finds a
     * view attached.
     */
    private boolean isReloadNeeded = true;
    /**
     * Raised by fetches and by group join or leave; while set, refreshes, alert clicks and further
     * join or leave taps are ignored.
     */
    private boolean isLoading;
    /**
     * Raised only by fetches; keeps onItemBound from starting a second page while one is in
     * flight.
     */
    private boolean isLoadingAlerts;
    /**
     * Taken from the use case on each successful fetch; once true, onItemBound stops requesting
     * pages.
     */
    private boolean isListComplete;
    private String networkEid;
    /**
     * Last alert of the most recent non-empty page, passed as the pagination cursor; an empty page
     * leaves it unchanged.
     */
    private AlertResponse lastAlert;

    /**
     * Alert types that open a comment thread instead of the message when the alert embeds a parent
     * comment.
     */
    List<AlertResponse.AlertType> alertTypesForCOC = Arrays.asList(
            AlertResponse.AlertType.MENTION,
            AlertResponse.AlertType.LIKE,
            AlertResponse.AlertType.NEW_COMMENT,
            AlertResponse.AlertType.NEW_REPLY_IN_UPDATE,
            AlertResponse.AlertType.NEW_REPLY_IN_THREAD);

    public AlertsPresenter(
            JoinGroupUseCase joinGroupUseCase,
            LeaveGroupUseCase leaveGroupUseCase,
            GetAlertsUseCase getAlertsUseCase,
            MarkAlertsReadUseCase markAlertsReadUseCase,
            MarkAlertReadUseCase markAlertReadUseCase,
            FeatureToggleRepositoryCo featureToggleRepositoryCo
    ) {
        this.joinGroupUseCase = joinGroupUseCase;
        this.leaveGroupUseCase = leaveGroupUseCase;
        this.getAlertsUseCase = getAlertsUseCase;
        this.markAlertsReadUseCase = markAlertsReadUseCase;
        this.markAlertReadUseCase = markAlertReadUseCase;
        this.featureToggleRepositoryCo = featureToggleRepositoryCo;
        this.alerts = new ArrayList<>();
    }

    public void setNetworkEid(String networkEid) {
        this.networkEid = networkEid;
    }

    public void bind(AlertsView view) {
        this.view = view;
    }

    public void initialize() {
        onViewReady();
    }

    public void unbind() {
        view = null;
    }

    /**
     * Fetches when a reload is pending; otherwise it re-shows the kept list without a backend
     * call, or shows the empty view when that list is empty.
     */
    public void onViewReady() {
        if (isReloadNeeded) {
            load(true);
        } else if (alerts != null && !alerts.isEmpty()) {
            // Refresh alerts (without a backend call)
            showAlerts(alerts);
        } else {
            updateEmptyView();
        }
    }

    public void load(boolean reload) {
        if (view == null) {
            return;
        }

        isLoading = true;
        isLoadingAlerts = true;
        view.setLoadingVisible(true);
        // A reload never paginates and starts from the top, whatever cursor is left. Without a
        // cursor, even load(false) fetches an INITIAL_LIMIT page.
        boolean isPagination = !reload && lastAlert != null;
        int limit = isPagination ? PAGINATION_LIMIT : INITIAL_LIMIT;

        // Inside the callback, the list parameter shadows the field, so alerts means the freshly
        // fetched page.
        getAlertsUseCase.getAlerts(networkEid, isPagination ? lastAlert : null, limit, new GetAlertsUseCase.Listener() {
            @Override
            public void onSuccess(List<AlertResponse> alerts, boolean isListComplete) {
                // With no view attached, the loading flags stay raised and a reload is marked as
                // needed, so the page is fetched again on the next onViewReady.
                if (view == null) {
                    isReloadNeeded = true;
                    isLoading = true;
                    isLoadingAlerts = true;
                } else {
                    isReloadNeeded = false;
                    isLoading = false;
                    isLoadingAlerts = false;
                    AlertsPresenter.this.isListComplete = isListComplete;
                    view.setLoadingVisible(false);
                    view.setRefreshingVisible(false);

                    // An empty page changes neither the list nor the cursor, but the empty view
                    // and the mark-read call still run.
                    if (!alerts.isEmpty()) {
                        lastAlert = alerts.get(alerts.size() - 1);
                        if (isPagination) {
                            showAlertsAtEnd(alerts);
                        } else {
                            showAlerts(alerts);
                        }
                    }
                    updateEmptyView();
                    // Calls the bulk mark-read use case for networkEid after each successful fetch
                    // that finds a view attached.
                    markAlertsRead();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (view != null) {
                    isLoading = false;
                    isLoadingAlerts = false;
                    view.setLoadingVisible(false);
                    view.setRefreshingVisible(false);
                    view.showError(error);
                } else {
                    isReloadNeeded = true;
                }
                // A terms-not-accepted error forces a reload on the next onViewReady, whether or
                // not a view was attached.
                if (error instanceof ApiError && ((ApiError) error).getCode() == ApiError.Code.TOS_NOT_ACCEPTED) {
                    isReloadNeeded = true;
                }
            }
        });
    }

    private void markAlertsRead() {
        markAlertsReadUseCase.markAlertsRead(networkEid);
    }

    private void markAlertRead(String eid) {
        markAlertReadUseCase.markAlertRead(networkEid, eid);
    }

    public void onItemBound(int position) {
        // Skipped when the list is complete or a fetch is already running, so repeated binds near
        // the end start at most one page at a time.
        if (view != null && alerts != null && alerts.size() - position < LAZY_LOADING_TRIGGER && !isListComplete && !isLoadingAlerts) {
            //  Load the next page
            load(false);
        }
    }

    public void onRefreshRequested() {
        if (view == null) {
            return;
        }

        // During any load, a pull-to-refresh is dropped and its spinner hidden; otherwise the
        // cursor is cleared and a fresh first page is fetched.
        if (isLoading) {
            view.setRefreshingVisible(false);
        } else {
            lastAlert = null;
            load(true);
        }
    }

    @Override
    public void onAlertClicked(AlertResponse alert, int index) {
        // Clicks are ignored while a fetch or a join or leave call runs.
        if (isLoading) {
            return;
        }
        // The alert is marked read on the backend and in the list before any navigation, even when
        // its type later turns out to be null.
        markAlertRead(alert.getEid());
        markAlertReadLocally(index);

        GroupResponse group = null;
        MessageResponse message = null;
        MessageResponse parentComment = null;
        UserResponse originator = null;
        JourneyResponse journey = null;

        // Group, message, journey, parent comment and originator are pulled from the embedded data
        // when present, and all stay null otherwise.
        if (alert.getEmbedded() != null) {
            group = alert.getEmbedded().getGroup();
            message = alert.getEmbedded().getMessage();
            journey = alert.getEmbedded().getJourney();

            if (alert.getEmbedded().getComment() != null
                    && alert.getEmbedded().getComment().getEmbedded() != null) {
                parentComment = alert.getEmbedded().getComment().getEmbedded().getParentComment();
            }
            // For a comment, open its parent message instead
            if (message != null && message.getMessageType() != null
                    && message.getMessageType().equals("comment")
                    && message.getEmbedded() != null) {
                message = message.getEmbedded().getParent();
            }
            List<UserResponse> originators = alert.getEmbedded().getOriginators();
            // Only the first originator is used, for the profile navigation.
            originator = (originators != null && originators.size() > 0) ? originators.get(0) : null;
        }

        AlertResponse.AlertType alertType = alert.getAlertType();
        if (alertType == null) {
            return;
        }

        // Uses the message after the comment-to-parent swap above; the switch below is skipped
        // even when openCommentThread returns early because there is no message.
        if (parentComment != null && alertTypesForCOC.contains(alertType)) {
            openCommentThread(message, parentComment);
            return;
        }

        // Each listed type opens one kind of target. Types not listed do nothing after being
        // marked read.
        switch (alertType) {
            case ALSO_COMMENTED:
            case NEW_COMMENT:
            case MESSAGE_ACTIVITY_COMMENT:
            case MENTION:
            case LIKE:
            case NEW_UPDATE_TO_USER:
            case VIDEO_PROCESSING_COMPLETE:
            case EVENT_INVITATION:
            case EVENT_CANCELED:
            case EVENT_DETAILS_CHANGED:
            case EVENT_DATE_TIME_CHANGED:
            case EVENT_LOCATION_CHANGED:
            case EVENT_REMINDER_NOTIFICATION:
            case ALERT_MESSAGE_PIN_CHANGED:
            case ALERT_MESSAGE_UNPINNED:
            case ALERT_POLL_CREATED:
            case ALERT_POLL_ENDED:
            case SCHEDULED_NEWS_PUBLISHED:
            case DUPLICATED_NEWS_SUCCESS:
            case DUPLICATED_NEWS_FAILED:
            case TASK_CREATED:
            case TASK_COMPLETED:
            case TASK_OVERDUE:
            case TASK_OVERDUE_REMINDER:
                openMessage(message);
                break;

            case GROUP_INVITATION_ACCEPTATION:
            case GROUP_INVITATION_DECLINATION:
                openUserProfile(originator);
                break;

            case ADDED_TO_GROUPS:
            case GROUP_MEMBERSHIP_APPROVAL:
            case GROUP_MEMBERSHIP_DENIAL:
            case REMOVED_FROM_GROUPS:
            case GROUP_INVITATION:
                //  Hidden (secret) groups are not opened
                if (!isHiddenGroup(group)) {
                    openGroup(group);
                }
                break;

            case APP:
                openApp(alert);
                break;

            case JOURNEY_PARTICIPANT_ENROLLED:
            case JOURNEY_FAILED_TO_LAUNCH:
                openJourney(journey);
                break;
            default:
                // Do nothing
                break;
        }
    }

    @Override
    public void onGroupJoinClicked(GroupResponse group, String alertEid) {
        // A null group or one with an empty eid is ignored, as is a tap while loading or without a
        // view.
        if (view == null || isLoading || group == null || group.getEid().isEmpty()) {
            return;
        }

        // Shares isLoading with fetches, so clicks and refreshes wait until the join finishes.
        isLoading = true;
        view.setLoadingVisible(true);
        joinGroupUseCase.joinGroup(networkEid, group, new JoinGroupUseCase.Listener() {
            @Override
            public void onSuccess(GroupResponse group) {
                if (view != null) {
                    isLoading = false;
                    view.setLoadingVisible(false);
                    // The invite alert is removed from the list before the confirmation is shown.
                    removeAlert(alertEid);
                    view.showGroupInviteAccepted(group.getEid());
                } else {
                    isReloadNeeded = true;
                }
            }

            @Override
            public void onError(Throwable error, String eid) {
                if (view != null) {
                    isLoading = false;
                    view.setLoadingVisible(false);
                    view.showError(error);
                } else {
                    isReloadNeeded = true;
                }
            }
        });
    }

    @Override
    public void onGroupLeaveClicked(GroupResponse group, String alertEid) {
        if (view == null || isLoading || group == null || group.getEid().isEmpty()) {
            return;
        }

        // The group type is read before the call, so the success callback judges secrecy from the
        // clicked group, not from the returned one.
        String type = group.getGroupType();
        isLoading = true;
        view.setLoadingVisible(true);
        leaveGroupUseCase.leaveGroup(networkEid, group, new LeaveGroupUseCase.Listener() {
            @Override
            public void onSuccess(GroupResponse group) {
                if (view != null) {
                    isLoading = false;
                    view.setLoadingVisible(false);
                    // A null type counts as secret here, so the view receives false.
                    boolean isNotSecret = type != null && !type.equals("secret");
                    removeAlert(alertEid);
                    view.showGroupInviteDeclined(group.getEid(), isNotSecret);
                } else {
                    isReloadNeeded = true;
                }
            }

            @Override
            public void onError(Throwable error, String eid) {
                if (view != null) {
                    isLoading = false;
                    view.setLoadingVisible(false);
                    view.showError(error);
                } else {
                    isReloadNeeded = true;
                }
            }
        });
    }

    /**
     * Both confirmation taps lead to the group screen by eid.
     */
    public void onGroupInviteAcceptedMessageClicked(String groupEid) {
        view.navigateToGroup(groupEid);
    }

    public void onGroupInviteDeclinedMessageClicked(String groupEid) {
        view.navigateToGroup(groupEid);
    }

    private void openMessage(MessageResponse message) {
        // Needs a message type, a non-empty eid and a view; otherwise nothing happens.
        if (message == null || message.getMessageType() == null
                || message.getEid() == null || message.getEid().isEmpty() || view == null) {
            return;
        }

        String type = message.getMessageType();
        String eid = message.getEid();

        switch (type) {
            case "update":
            case "comment":
            case "app_update":
                view.navigateToUpdate(eid);
                break;
            case "news":
                // A news message in DRAFT status opens as a draft only when the duplicate-news
                // toggle is on. The toggle is read with a blocking call on the calling thread.
                if (featureToggleRepositoryCo.getCombinedTogglesBlocking().getDuplicateNews() && message.getStatus() == MessageResponse.Status.DRAFT) {
                    view.navigateToDraft(eid);
                } else {
                    view.navigateToNews(eid);
                }
                break;
            case "poll":
                view.navigateToPoll(eid);
                break;
            case "task":
                view.navigateToTask(eid);
                break;
            case "event":
                view.navigateToEvent(eid);
                break;
            default:
                // Do nothing
                break;
        }
    }

    /**
     * Opens the thread of the given comment inside the message; with no message there is nothing
     * to open.
     */
    private void openCommentThread(@Nullable MessageResponse message, MessageResponse comment) {
        if (message == null || view == null) {
            return;
        }
        String eid = message.getEid();
        String commentEid = comment.getEid();
        view.navigateToCommentThread(eid, commentEid);
    }

    private void openGroup(GroupResponse group) {
        if (group != null && view != null) {
            view.navigateToGroup(group.getEid());
        }
    }

    private void openUserProfile(UserResponse user) {
        if (user != null && view != null) {
            // Anonymized users are not navigated to; the view is told the navigation is blocked.
            if (ModelMappersKt.toModel(user).getUserState() != UserModel.UserState.ANONYMIZED) {
                view.navigateToUser(user.getEid());
            } else {
                view.blockNavigateToAnonymizedUser();
            }
        }
    }

    /**
     * Picks the best entry among the app's entries and turns it into an AppEntry tied to the app's
     * eid. It names the app by its local name or, failing that, by the entry's label for the
     * default locale tag. With no entries or no best entry, nothing happens.
     */
    private void openApp(AlertResponse alert) {
        if (view == null || alert.getEmbedded() == null
                || alert.getEmbedded().getApp() == null) {
            return;
        }

        ApplicationResponse application = alert.getEmbedded().getApp();
        List<ApplicationResponse.Entry> entries = application.getEntries();
        if (entries != null) {
            ApplicationResponse.Entry bestEntry = ApiJsonResponseParsers.getBestAppEntry(entries, false);
            if (bestEntry != null) {
                AppEntry appEntry = ApiJsonResponseParsers.getAppEntry(bestEntry, application.getEid());
                String name = application.getLocalName() != null
                        ? application.getLocalName()
                        : ModelExtensions.findLabelWithFailSafe(bestEntry, VallelixApplication.getDefaultLocaleTag());
                view.navigateToApp(appEntry, name, alert.getAppData());
            }
        }
    }

    private void openJourney(JourneyResponse journey) {
        String journeyEid = journey != null ? journey.getEid() : null;
        // A journey counts as completed only when its status equals "completed"; with no journey,
        // navigation still runs with a null eid and false.
        boolean isCompleted = journey != null && journey.getStatus().equals("completed");
        view.navigateToJourney(journeyEid, isCompleted);
    }

    /**
     * Reads the kept list, not a fetched page, so it reflects the state after a replace, append or
     * removal.
     */
    private void updateEmptyView() {
        if (alerts.isEmpty()) {
            view.showEmptyView();
        } else {
            view.hideEmptyView();
        }
    }

    /**
     * Stores the given list object itself, so later pagination appends into that same list.
     */
    private void showAlerts(List<AlertResponse> alerts) {
        this.alerts = alerts;
        view.showAlerts(alerts);
    }

    /**
     * Tells the view where the new rows start: with 12 rows shown and a page of 30, it reports 30
     * items from position 12.
     */
    private void showAlertsAtEnd(List<AlertResponse> alerts) {
        int position = this.alerts.size();
        this.alerts.addAll(alerts);
        view.onItemsAdded(position, alerts.size());
    }

    /**
     * An eid not found in the list is ignored. After a removal the empty view is refreshed, so
     * removing the last alert shows it.
     */
    private void removeAlert(String eid) {
        int index = getFirstAlertIndex(this.alerts, eid);
        if (index < 0) {
            return;
        }
        alerts.remove(index);
        view.onItemRemoved(index);
        updateEmptyView();
    }

    /**
     * Linear scan that returns the first position whose eid matches, or -1 when none does.
     */
    private int getFirstAlertIndex(List<AlertResponse> alerts, String alertEid) {
        for (int i = 0; i < alerts.size(); i++) {
            if (alerts.get(i).getEid().equals(alertEid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Counts the alerts whose isRead is false; an empty list gives 0.
     */
    private int getUnreadCount(List<AlertResponse> alerts) {
        int count = 0;
        for (AlertResponse alert : alerts) {
            if (!alert.isRead()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Swaps in a read copy from withIsRead and redraws only that row; the index must be valid in
     * the current list.
     */
    private void markAlertReadLocally(int index) {
        AlertResponse alert = alerts.get(index).withIsRead(true);
        alerts.set(index, alert);
        if (view != null) {
            view.onItemsUpdated(index, 1);
        }
    }

    /**
     * Only a group whose type equals "secret" counts as hidden; a null group or type does not.
     */
    private boolean isHiddenGroup(GroupResponse group) {
        return group != null && group.getGroupType() != null && group.getGroupType().equals("secret");
    }

}
