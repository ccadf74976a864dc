package com.vallelix.ui.models

/**
 * A message row of a list: a timeline tile, a pinned item or the group membership tile.
 */
interface Message {
    val eid: String
}
