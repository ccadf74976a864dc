package com.vallelix.module.data.model.domain

/**
 * An attachment that is already stored on the server.
 */
interface AttachmentModel {
    val eid: String
}
