package com.vallelix.module.data.model.domain

/**
 * Files uploaded with a message; through MessageModel it also has eid, type and permissions.
 */
interface HasUploadsModel : MessageModel {
    val uploads: List<UploadModel>
}
