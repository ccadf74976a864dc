/*
 * A reaction count and the user's reaction type, which is nullable.
 */
package com.vallelix.module.data.model.domain

interface ReactableModel {
    val numReactions: Int
    val reactionType: ReactionType?

    enum class ReactionType {
        LIKE,
        LOVE,
        CELEBRATE,
        LAUGH,
        SURPRISED,
        SAD
    }
}
