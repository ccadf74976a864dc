package com.vallelix.api.webservice

import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

/**
 * Files uploaded for messages (attachments, cover images) before the message itself is posted.
 */
interface UploadService {

    /** Uploads one file (multipart part "file"); answers the upload's eid. */
    @Multipart
    @POST("networks/{networkEid}/uploads")
    suspend fun upload(
        @Path("networkEid") networkEid: String,
        @Part file: MultipartBody.Part
    ): UploadResponse

    /** Copies an existing attachment into a new upload; answers the copy's eid. */
    @POST("networks/{networkEid}/attachments/{attachmentEid}/clone")
    suspend fun cloneAttachment(
        @Path("networkEid") networkEid: String,
        @Path("attachmentEid") attachmentEid: String
    ): UploadResponse
}
