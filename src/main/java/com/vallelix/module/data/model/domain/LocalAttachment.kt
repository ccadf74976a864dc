/*
 * Exposes a file's URL and name; either may be null.
 */
package com.vallelix.module.data.model.domain

interface LocalAttachment {
    val fileUrl: String?
    val fileName: String?
}
