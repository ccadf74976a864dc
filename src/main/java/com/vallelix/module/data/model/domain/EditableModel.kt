/*
 * Edit flag plus the edit time, which may be null.
 */
package com.vallelix.module.data.model.domain

import java.util.Date

interface EditableModel {
    val isEdited: Boolean
    val editedDate: Date?
}
