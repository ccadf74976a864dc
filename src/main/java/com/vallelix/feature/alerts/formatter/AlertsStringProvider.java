/*
 * Maps alert kinds to Android string or plurals resource ids, so a formatter can pick the right
 * localized text. Most lookups switch on a message-type or group-type string, and some also switch
 * on a like or comment count. Two lookups switch on AlertResponse.AlertType, and a few return a
 * fixed id. The class holds no state, so its methods can be called in any order. A result of 0
 * means there is no text for the input, and callers have to treat it that way, because 0 is never
 * a valid Android resource id.
 */
package com.vallelix.feature.alerts.formatter;

import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

import com.vallelix.module.data.model.api.response.AlertResponse;

import nl.vallelix.bidfood.R;

public class AlertsStringProvider {

    /**
     * Returns a plurals id rather than a string id, so the caller has to resolve it with a
     * quantity; every other lookup in this class returns a plain string id. "update" and
     * "app_update" both map to the same update plural. Any other type, including "file" and
     * "comment", yields 0.
     */
    @PluralsRes
    public int getActivityCommentId(String messageType) {
        // The null check comes first because a switch on a null String throws NullPointerException
        // instead of reaching default; the same guard appears in each String lookup below.
        if (messageType == null) {
            return 0;
        }
        // String switch matching is exact and case-sensitive, so a value such as "Update" is
        // unlisted and returns 0.
        switch (messageType) {
            case "update":
                return R.plurals.ALERT_ACTIVITY_COMMENT_UPDATE;
            case "news":
                return R.plurals.ALERT_ACTIVITY_COMMENT_NEWS;
            case "poll":
                return R.plurals.ALERT_ACTIVITY_COMMENT_POLL;
            case "task":
                return R.plurals.ALERT_ACTIVITY_COMMENT_TASK;
            case "event":
                return R.plurals.ALERT_ACTIVITY_COMMENT_EVENT;
            case "app_update":
                return R.plurals.ALERT_ACTIVITY_COMMENT_UPDATE;
            default:
                return 0;
        }
    }

    /**
     * Accepts the same six message types as getActivityCommentId, again sharing the update entry
     * between "update" and "app_update", but returns a plain string id instead of a plurals id.
     */
    @StringRes
    public int getActivityCommentOthersId(String messageType) {
        if (messageType == null) {
            return 0;
        }
        switch (messageType) {
            case "update":
                return R.string.ALERT_ACTIVITY_MULTIPLE_COMMENT_UPDATE;
            case "news":
                return R.string.ALERT_ACTIVITY_MULTIPLE_COMMENT_NEWS;
            case "poll":
                return R.string.ALERT_ACTIVITY_MULTIPLE_COMMENT_POLL;
            case "task":
                return R.string.ALERT_ACTIVITY_MULTIPLE_COMMENT_TASK;
            case "event":
                return R.string.ALERT_ACTIVITY_MULTIPLE_COMMENT_EVENT;
            case "app_update":
                return R.string.ALERT_ACTIVITY_MULTIPLE_COMMENT_UPDATE;
            default:
                return 0;
        }
    }

    /**
     * Unlike the String lookups, this has no null guard, so a null type makes the enum switch
     * throw NullPointerException. Only the five event alert types have text; any other AlertType,
     * such as GROUP_INVITATION, returns 0.
     */
    @StringRes
    public int getEventId(AlertResponse.AlertType type) {
        switch (type) {
            case EVENT_INVITATION:
                return R.string.NOTIFICATION_ALERT_EVENT_INVITE;
            case EVENT_CANCELED:
                return R.string.NOTIFICATION_ALERT_EVENT_CANCEL;
            case EVENT_DETAILS_CHANGED:
                return R.string.NOTIFICATION_ALERT_EVENT_CHANGED_DETAILS;
            case EVENT_DATE_TIME_CHANGED:
                return R.string.NOTIFICATION_ALERT_EVENT_CHANGED_DATETIME;
            case EVENT_LOCATION_CHANGED:
                return R.string.NOTIFICATION_ALERT_EVENT_CHANGED_LOCATION;
            default:
                return 0;
        }
    }

    /**
     * Covers the six group invitation and membership types. A null type throws for the same reason
     * as in getEventId, and any other type, such as EVENT_CANCELED, returns 0.
     */
    @StringRes
    public int getGroupId(AlertResponse.AlertType type) {
        switch (type) {
            case GROUP_INVITATION:
                return R.string.NOTIFICATION_ALERT_GROUP_INVITATION;
            case GROUP_INVITATION_ACCEPTATION:
                return R.string.NOTIFICATION_ALERT_GROUP_INVITATION_ACCEPTION;
            case GROUP_INVITATION_DECLINATION:
                return R.string.NOTIFICATION_ALERT_GROUP_INVITATION_DECLINATION;
            case GROUP_MEMBERSHIP_REQUEST:
                return R.string.NOTIFICATION_ALERT_GROUP_MEMBERSHIP_REQUEST;
            case GROUP_MEMBERSHIP_APPROVAL:
                return R.string.NOTIFICATION_ALERT_GROUP_MEMBERSHIP_APPROVAL;
            case GROUP_MEMBERSHIP_DENIAL:
                return R.string.NOTIFICATION_ALERT_GROUP_MEMBERSHIP_DENIAL;
            default:
                return 0;
        }
    }

    /**
     * Unlike the message-type lookups, an unrecognised group type does not yield 0; it falls back
     * to the generic "group" text, and only null returns 0. For example, "restricted" is not
     * listed here, so it gets the "group" removal string even though getAddedToGroupId has its own
     * entry for it.
     */
    @StringRes
    public int getRemovedFromGroupId(String type) {
        if (type == null) {
            return 0;
        }
        // Group types are matched exactly, so a value cased differently, such as "Team", is
        // unlisted and takes the default branch.
        switch (type) {
            case "public":
                return R.string.NOTIFICATION_GROUP_REMOVE_public;
            case "private":
                return R.string.NOTIFICATION_GROUP_REMOVE_private;
            case "team":
                return R.string.NOTIFICATION_GROUP_REMOVE_team;
            case "group":
                return R.string.NOTIFICATION_GROUP_REMOVE_group;
            case "store":
                return R.string.NOTIFICATION_GROUP_REMOVE_store;
            case "division":
                return R.string.NOTIFICATION_GROUP_REMOVE_division;
            case "business_unit":
                return R.string.NOTIFICATION_GROUP_REMOVE_business_unit;
            case "department":
                return R.string.NOTIFICATION_GROUP_REMOVE_department;
            case "location":
                return R.string.NOTIFICATION_GROUP_REMOVE_location;
            case "local_department":
                return R.string.NOTIFICATION_GROUP_REMOVE_local_department;
            case "region":
                return R.string.NOTIFICATION_GROUP_REMOVE_region;
            default:
                // Reached for any unlisted non-null value, which is why this method returns 0 only
                // for null.
                return R.string.NOTIFICATION_GROUP_REMOVE_group;
        }
    }

    /**
     * Uses the same eleven group types and the same fallback as getRemovedFromGroupId. Null gives
     * 0, and an unlisted value such as "secret" gives the "group" MORE variant.
     */
    @StringRes
    public int getAddedToGroupMoreId(String type) {
        if (type == null) {
            return 0;
        }
        switch (type) {
            case "public":
                return R.string.NOTIFICATION_GROUP_MORE_public;
            case "private":
                return R.string.NOTIFICATION_GROUP_MORE_private;
            case "team":
                return R.string.NOTIFICATION_GROUP_MORE_team;
            case "group":
                return R.string.NOTIFICATION_GROUP_MORE_group;
            case "store":
                return R.string.NOTIFICATION_GROUP_MORE_store;
            case "division":
                return R.string.NOTIFICATION_GROUP_MORE_division;
            case "business_unit":
                return R.string.NOTIFICATION_GROUP_MORE_business_unit;
            case "department":
                return R.string.NOTIFICATION_GROUP_MORE_department;
            case "location":
                return R.string.NOTIFICATION_GROUP_MORE_location;
            case "local_department":
                return R.string.NOTIFICATION_GROUP_MORE_local_department;
            case "region":
                return R.string.NOTIFICATION_GROUP_MORE_region;
            default:
                return R.string.NOTIFICATION_GROUP_MORE_group;
        }
    }

    /**
     * The only group lookup that also lists "restricted" and "secret", giving thirteen entries.
     * Any other non-null value falls back to the "group" ADD text, and null gives 0.
     */
    @StringRes
    public int getAddedToGroupId(String type) {
        if (type == null) {
            return 0;
        }
        switch (type) {
            case "public":
                return R.string.NOTIFICATION_GROUP_ADD_public;
            case "private":
                return R.string.NOTIFICATION_GROUP_ADD_private;
            case "team":
                return R.string.NOTIFICATION_GROUP_ADD_team;
            case "group":
                return R.string.NOTIFICATION_GROUP_ADD_group;
            case "store":
                return R.string.NOTIFICATION_GROUP_ADD_store;
            case "division":
                return R.string.NOTIFICATION_GROUP_ADD_division;
            case "business_unit":
                return R.string.NOTIFICATION_GROUP_ADD_business_unit;
            case "department":
                return R.string.NOTIFICATION_GROUP_ADD_department;
            case "location":
                return R.string.NOTIFICATION_GROUP_ADD_location;
            case "local_department":
                return R.string.NOTIFICATION_GROUP_ADD_local_department;
            case "region":
                return R.string.NOTIFICATION_GROUP_ADD_region;
            case "restricted":
                return R.string.NOTIFICATION_GROUP_ADD_restricted;
            case "secret":
                return R.string.NOTIFICATION_GROUP_ADD_secret;

            default:
                return R.string.NOTIFICATION_GROUP_ADD_group;
        }
    }

    /**
     * Mentions have text only for "update", "news" and "comment". "poll", "task", "event", "file"
     * and "app_update" all return 0 here, even though other lookups give them text.
     */
    @StringRes
    public int getMentionId(String messageType) {
        if (messageType == null){
            return 0;
        }
        switch (messageType) {
            case "update":
                return R.string.NOTIFICATION_ALERT_MENTION_UPDATE;
            case "news":
                return R.string.NOTIFICATION_ALERT_MENTION_NEWS;
            case "comment":
                return R.string.NOTIFICATION_ALERT_MENTION_COMMENT;
            default:
                return 0;
        }
    }

    /**
     * Picks the text first by message type and then by like count: 1 selects the SINGLE variant, 2
     * the MULTIPLE variant, and every other count the MULTIPLE_EXTRA variant. For example,
     * ("poll", 5) gives the extra poll text, and so do ("poll", 0) and a negative count, because
     * only 1 and 2 are matched exactly.
     */
    @StringRes
    public int getLikedId(String messageType, int likeCount) {
        if (messageType == null) {
            return 0;
        }
        switch (messageType) {
            case "update":
                // Each inner switch returns on every branch, so no outer case can fall through
                // into the next type even though there are no break statements.
                switch (likeCount) {
                    case 1:
                        return R.string.NOTIFICATION_LIKE_ALERT_SINGLE_UPDATE;
                    case 2:
                        return R.string.NOTIFICATION_LIKE_ALERT_MULTIPLE_UPDATE;
                    default:
                        // Also reached when the count is 0, so a caller passing 0 still gets a
                        // text id rather than 0.
                        return R.string.NOTIFICATION_LIKE_ALERT_MULTIPLE_EXTRA_UPDATE;
                }
            case "news":
                switch (likeCount) {
                    case 1:
                        return R.string.NOTIFICATION_LIKE_ALERT_SINGLE_NEWS;
                    case 2:
                        return R.string.NOTIFICATION_LIKE_ALERT_MULTIPLE_NEWS;
                    default:
                        return R.string.NOTIFICATION_LIKE_ALERT_MULTIPLE_EXTRA_NEWS;
                }
            case "poll":
                switch (likeCount) {
                    case 1:
                        return R.string.NOTIFICATION_LIKE_ALERT_SINGLE_POLL;
                    case 2:
                        return R.string.NOTIFICATION_LIKE_ALERT_MULTIPLE_POLL;
                    default:
                        return R.string.NOTIFICATION_LIKE_ALERT_MULTIPLE_EXTRA_POLL;
                }
            case "file":
                switch (likeCount) {
                    case 1:
                        return R.string.NOTIFICATION_LIKE_ALERT_SINGLE_FILE;
                    case 2:
                        return R.string.NOTIFICATION_LIKE_ALERT_MULTIPLE_FILE;
                    default:
                        return R.string.NOTIFICATION_LIKE_ALERT_MULTIPLE_EXTRA_FILE;
                }
            case "event":
                switch (likeCount) {
                    case 1:
                        return R.string.NOTIFICATION_LIKE_ALERT_SINGLE_EVENT;
                    case 2:
                        return R.string.NOTIFICATION_LIKE_ALERT_MULTIPLE_EVENT;
                    default:
                        return R.string.NOTIFICATION_LIKE_ALERT_MULTIPLE_EXTRA_EVENT;
                }
            case "comment":
                switch (likeCount) {
                    case 1:
                        return R.string.NOTIFICATION_LIKE_ALERT_SINGLE_COMMENT;
                    case 2:
                        return R.string.NOTIFICATION_LIKE_ALERT_MULTIPLE_COMMENT;
                    default:
                        return R.string.NOTIFICATION_LIKE_ALERT_MULTIPLE_EXTRA_COMMENT;
                }
            // Types without like text, including "task" and "app_update", end here and return 0.
            default:
                return 0;
        }
    }

    /**
     * Uses the same count rule as getLikedId (1, 2, anything else) for update, news, poll, task,
     * file and event. For example, ("file", 2) returns the MULTIPLE_AUTHOR file text. "comment",
     * "app_update" and null return 0.
     */
    @StringRes
    public int getReplyInUpdateId(String messageType, int commentsCount) {
        if (messageType == null) {
            return 0;
        }
        switch (messageType) {
            case "update":
                switch (commentsCount) {
                    case 1:
                        return R.string.NOTIFICATION_ALERT_NEW_REPLY_WITH_TITLE_UPDATE;
                    case 2:
                        return R.string.NOTIFICATION_ALERT_NEW_REPLY_MULTIPLE_AUTHOR_WITH_TITLE_UPDATE;
                    default:
                        return R.string.NOTIFICATION_ALERT_NEW_REPLY_MULTIPLE_WITH_TITLE_UPDATE;
                }
            case "news":
                switch (commentsCount) {
                    case 1:
                        return R.string.NOTIFICATION_ALERT_NEW_REPLY_WITH_TITLE_NEWS;
                    case 2:
                        return R.string.NOTIFICATION_ALERT_NEW_REPLY_MULTIPLE_AUTHOR_WITH_TITLE_NEWS;
                    default:
                        return R.string.NOTIFICATION_ALERT_NEW_REPLY_MULTIPLE_WITH_TITLE_NEWS;
                }
            case "poll":
                switch (commentsCount) {
                    case 1:
                        return R.string.NOTIFICATION_ALERT_NEW_REPLY_WITH_TITLE_POLL;
                    case 2:
                        return R.string.NOTIFICATION_ALERT_NEW_REPLY_MULTIPLE_AUTHOR_WITH_TITLE_POLL;
                    default:
                        return R.string.NOTIFICATION_ALERT_NEW_REPLY_MULTIPLE_WITH_TITLE_POLL;
                }
            case "task":
                switch (commentsCount) {
                    case 1:
                        return R.string.NOTIFICATION_ALERT_NEW_REPLY_WITH_TITLE_TASK;
                    case 2:
                        return R.string.NOTIFICATION_ALERT_NEW_REPLY_MULTIPLE_AUTHOR_WITH_TITLE_TASK;
                    default:
                        return R.string.NOTIFICATION_ALERT_NEW_REPLY_MULTIPLE_WITH_TITLE_TASK;
                }
            case "file":
                switch (commentsCount) {
                    case 1:
                        return R.string.NOTIFICATION_ALERT_NEW_REPLY_WITH_TITLE_FILE;
                    case 2:
                        return R.string.NOTIFICATION_ALERT_NEW_REPLY_MULTIPLE_AUTHOR_WITH_TITLE_FILE;
                    default:
                        return R.string.NOTIFICATION_ALERT_NEW_REPLY_MULTIPLE_WITH_TITLE_FILE;
                }
            case "event":
                switch (commentsCount) {
                    case 1:
                        return R.string.NOTIFICATION_ALERT_NEW_REPLY_WITH_TITLE_EVENT;
                    case 2:
                        return R.string.NOTIFICATION_ALERT_NEW_REPLY_MULTIPLE_AUTHOR_WITH_TITLE_EVENT;
                    default:
                        return R.string.NOTIFICATION_ALERT_NEW_REPLY_MULTIPLE_WITH_TITLE_EVENT;
                }
            default:
                return 0;
        }
    }

    /**
     * Takes no message type. It is the only count-based lookup that treats 0 specially, returning
     * 0 so that a zero count gets no text. A negative count is not caught by case 0 and maps to
     * the MULTIPLE variant, just like 3 or more.
     */
    @StringRes
    public int getReplyInThreadId(int commentsCount) {
        switch (commentsCount) {
            // Checked before default so that a zero count does not take the MULTIPLE text, which
            // the other count lookups would give it.
            case 0: return 0;
            case 1: return R.string.NOTIFICATION_ALERT_NEW_REPLY_THREAD_WITH_COMMENT;
            case 2: return R.string.NOTIFICATION_ALERT_NEW_REPLY_THREAD_MULTIPLE_AUTHOR_WITH_COMMENT;
            default: return R.string.NOTIFICATION_ALERT_NEW_REPLY_THREAD_MULTIPLE_WITH_COMMENT;
        }
    }

    /**
     * The "update" and "app_update" labels share one branch by falling through, so both give the
     * same update texts. For example, ("app_update", 7) returns the MULTIPLE_EXTRA update string.
     */
    @StringRes
    public int getAlsoCommentedId(String messageType, int commentsCount) {
        if (messageType == null) {
            return 0;
        }
        switch (messageType) {
            case "update":
            case "app_update":
                switch (commentsCount) {
                    case 1:
                        return R.string.NOTIFICATION_ALERT_SINGLE_ALSO_COMMENTED_UPDATE;
                    case 2:
                        return R.string.NOTIFICATION_ALERT_MULTIPLE_ALSO_COMMENTED_UPDATE;
                    default:
                        return R.string.NOTIFICATION_ALERT_MULTIPLE_EXTRA_ALSO_COMMENTED_UPDATE;
                }
            case "news":
                switch (commentsCount) {
                    case 1:
                        return R.string.NOTIFICATION_ALERT_SINGLE_ALSO_COMMENTED_NEWS;
                    case 2:
                        return R.string.NOTIFICATION_ALERT_MULTIPLE_ALSO_COMMENTED_NEWS;
                    default:
                        return R.string.NOTIFICATION_ALERT_MULTIPLE_EXTRA_ALSO_COMMENTED_NEWS;
                }
            case "poll":
                switch (commentsCount) {
                    case 1:
                        return R.string.NOTIFICATION_ALERT_SINGLE_ALSO_COMMENTED_POLL;
                    case 2:
                        return R.string.NOTIFICATION_ALERT_MULTIPLE_ALSO_COMMENTED_POLL;
                    default:
                        return R.string.NOTIFICATION_ALERT_MULTIPLE_EXTRA_ALSO_COMMENTED_POLL;
                }
            case "task":
                switch (commentsCount) {
                    case 1:
                        return R.string.NOTIFICATION_ALERT_SINGLE_ALSO_COMMENTED_TASK;
                    case 2:
                        return R.string.NOTIFICATION_ALERT_MULTIPLE_ALSO_COMMENTED_TASK;
                    default:
                        return R.string.NOTIFICATION_ALERT_MULTIPLE_EXTRA_ALSO_COMMENTED_TASK;
                }
            case "file":
                switch (commentsCount) {
                    case 1:
                        return R.string.NOTIFICATION_ALERT_SINGLE_ALSO_COMMENTED_FILE;
                    case 2:
                        return R.string.NOTIFICATION_ALERT_MULTIPLE_ALSO_COMMENTED_FILE;
                    default:
                        return R.string.NOTIFICATION_ALERT_MULTIPLE_EXTRA_ALSO_COMMENTED_FILE;
                }
            case "event":
                switch (commentsCount) {
                    case 1:
                        return R.string.NOTIFICATION_ALERT_SINGLE_ALSO_COMMENTED_EVENT;
                    case 2:
                        return R.string.NOTIFICATION_ALERT_MULTIPLE_ALSO_COMMENTED_EVENT;
                    default:
                        return R.string.NOTIFICATION_ALERT_MULTIPLE_EXTRA_ALSO_COMMENTED_EVENT;
                }
            default:
                return 0;
        }
    }

    /**
     * Has the same structure and count rule as getAlsoCommentedId but no "app_update" case, so
     * that type returns 0 here while getAlsoCommentedId gives it text.
     */
    @StringRes
    public int getNewCommentId(String messageType, int commentsCount) {
        if (messageType == null) {
            return 0;
        }
        switch (messageType) {
            case "update":
                switch (commentsCount) {
                    case 1:
                        return R.string.NOTIFICATION_ALERT_SINGLE_NEW_COMMENTED_UPDATE;
                    case 2:
                        return R.string.NOTIFICATION_ALERT_MULTIPLE_NEW_COMMENTED_UPDATE;
                    default:
                        return R.string.NOTIFICATION_ALERT_MULTIPLE_EXTRA_NEW_COMMENTED_UPDATE;
                }
            case "news":
                switch (commentsCount) {
                    case 1:
                        return R.string.NOTIFICATION_ALERT_SINGLE_NEW_COMMENTED_NEWS;
                    case 2:
                        return R.string.NOTIFICATION_ALERT_MULTIPLE_NEW_COMMENTED_NEWS;
                    default:
                        return R.string.NOTIFICATION_ALERT_MULTIPLE_EXTRA_NEW_COMMENTED_NEWS;
                }
            case "poll":
                switch (commentsCount) {
                    case 1:
                        return R.string.NOTIFICATION_ALERT_SINGLE_NEW_COMMENTED_POLL;
                    case 2:
                        return R.string.NOTIFICATION_ALERT_MULTIPLE_NEW_COMMENTED_POLL;
                    default:
                        return R.string.NOTIFICATION_ALERT_MULTIPLE_EXTRA_NEW_COMMENTED_POLL;
                }
            case "task":
                switch (commentsCount) {
                    case 1:
                        return R.string.NOTIFICATION_ALERT_SINGLE_NEW_COMMENTED_TASK;
                    case 2:
                        return R.string.NOTIFICATION_ALERT_MULTIPLE_NEW_COMMENTED_TASK;
                    default:
                        return R.string.NOTIFICATION_ALERT_MULTIPLE_EXTRA_NEW_COMMENTED_TASK;
                }
            case "file":
                switch (commentsCount) {
                    case 1:
                        return R.string.NOTIFICATION_ALERT_SINGLE_NEW_COMMENTED_FILE;
                    case 2:
                        return R.string.NOTIFICATION_ALERT_MULTIPLE_NEW_COMMENTED_FILE;
                    default:
                        return R.string.NOTIFICATION_ALERT_MULTIPLE_EXTRA_NEW_COMMENTED_FILE;
                }
            case "event":
                switch (commentsCount) {
                    case 1:
                        return R.string.NOTIFICATION_ALERT_SINGLE_NEW_COMMENTED_EVENT;
                    case 2:
                        return R.string.NOTIFICATION_ALERT_MULTIPLE_NEW_COMMENTED_EVENT;
                    default:
                        return R.string.NOTIFICATION_ALERT_MULTIPLE_EXTRA_NEW_COMMENTED_EVENT;
                }
            // Also reached for "comment", which getLikedId and getMentionId do handle.
            default:
                return 0;
        }
    }

    /**
     * Ignores counts entirely. It has one text per type for update, news, poll, task, event and
     * file, and returns 0 for anything else, including "app_update".
     */
    @StringRes
    public int getAuthorCommentedId(String messageType) {
        if (messageType == null) {
            return 0;
        }
        switch (messageType) {
            case "update":
                return R.string.NOTIFICATION_ALERT_OWNER_ALSO_COMMENTED_UPDATE;
            case "news":
                return R.string.NOTIFICATION_ALERT_OWNER_ALSO_COMMENTED_NEWS;
            case "poll":
                return R.string.NOTIFICATION_ALERT_OWNER_ALSO_COMMENTED_POLL;
            case "task":
                return R.string.NOTIFICATION_ALERT_OWNER_ALSO_COMMENTED_TASK;
            case "event":
                return R.string.NOTIFICATION_ALERT_OWNER_ALSO_COMMENTED_EVENT;
            case "file":
                return R.string.NOTIFICATION_ALERT_OWNER_ALSO_COMMENTED_FILE;
            default:
                return 0;
        }
    }

    /**
     * This and the remaining lookups take no input and return a fixed id, so callers have no 0
     * case to check for them.
     */
    @StringRes
    public int getPinChangedAlertId() {
        return R.string.NOTIFICATION_ALERT_MESSAGE_PIN_CHANGED;
    }

    @StringRes
    public int getUnpinnedAlertId() {
        return R.string.NOTIFICATION_ALERT_MESSAGE_UNPINNED;
    }

    @StringRes
    public int getUnknownAlertId() {
        return R.string.NOTIFICATION_ALERT_UNKNOWN;
    }

    @StringRes
    public int getVideoProcessedId() {
        return R.string.NOTIFICATION_ALERT_VIDEO_PROCESSED;
    }

    @StringRes
    public int getNewUpdateToUserId() {
        return R.string.NOTIFICATION_ALERT_NEW_UPDATE_TO_USER;
    }
}
