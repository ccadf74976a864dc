package com.vallelix.module.data.model.domain

/**
 * A file picked on the device, on its way to the server. [uploadType] is "image", "video" or
 * "file".
 */
data class UploadModel(
    val eid: String,
    val localUri: String,
    val fileName: String?,
    val uploadType: String?,
    val state: State
) {
    sealed class State {
        object Pending : State()
        data class Finished(val uploadEid: String) : State()
        data class Failed(val error: Throwable) : State()
    }
}
