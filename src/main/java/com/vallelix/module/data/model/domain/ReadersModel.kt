/*
 * The reader count of a message; through MessageModel it also has eid, type and permissions.
 */
package com.vallelix.module.data.model.domain

interface ReadersModel : MessageModel {
    val numReaders: Int
}
