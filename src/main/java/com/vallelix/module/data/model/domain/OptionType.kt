package com.vallelix.module.data.model.domain

/**
 * The actions offered on a message; the declaration order is the order in the options menu.
 */
enum class OptionType {
    NOTIFICATIONS_OFF,
    NOTIFICATIONS_ON,
    PIN,
    UNPIN,
    CONFIGURE_PIN,
    EDIT,
    LOCK,
    UNLOCK,
    DELETE,
    END_POLL,
    REACTIVATE_POLL,
    REINSTATE_EVENT,
    CANCEL_EVENT,
    NOT_COMMENTABLE,
    NOT_COMMENTABLE_REACTABLE,
    COMMENTABLE,
    COMMENTABLE_REACTABLE,
    NOT_REACTABLE,
    REACTABLE,
    UN_VOTE,
    EDIT_HISTORY,
    TRANSLATE,
    REMOVE_TRANSLATION,
    DUPLICATE,
    REPORT_MESSAGE,
    REPORT_USER,
    BLOCK_MESSAGE,
    BLOCK_USER
}
