package com.vallelix.module.data.model.domain

interface RestrictableModel {
    val restrictionState: State

    /**
     * A locked item takes no new comments; polls then take no votes either.
     */
    enum class State(val isLocked: Boolean) {
        NONE(false),
        NOT_COMMENTABLE(true),
        NOT_REACTABLE(false),
        NO_INTERACTIONS(true);

        companion object {
            fun from(isCommentable: Boolean, isReactable: Boolean): State = when {
                !isCommentable && !isReactable -> NO_INTERACTIONS
                !isCommentable -> NOT_COMMENTABLE
                !isReactable -> NOT_REACTABLE
                else -> NONE
            }
        }
    }
}
