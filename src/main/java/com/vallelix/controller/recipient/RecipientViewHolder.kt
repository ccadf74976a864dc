package com.vallelix.controller.recipient

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the recipient picker's rows.
 */
abstract class RecipientViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The kinds of recipient rows, each with the group type whose labels it shows.
     */
    enum class Type(val groupTypeId: String) {
        BUSINESS_UNIT_WITH_CHILDREN("business_unit"),
        BUSINESS_UNITS_PARENT("business_unit"),
        DEPARTMENTS_PARENT("department"),
        DEPARTMENT("local_department"),
        GROUPS_PARENT("group")
    }
}
