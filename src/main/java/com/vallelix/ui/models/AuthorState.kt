/*
 * Author states carried by edit-history entries and event tiles.
 */
package com.vallelix.ui.models

enum class AuthorState {
    ACTIVE,
    PENDING,
    ANONYMIZED,
    DELETED
}
