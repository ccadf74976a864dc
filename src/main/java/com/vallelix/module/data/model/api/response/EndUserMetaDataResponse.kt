package com.vallelix.module.data.model.api.response

/**
 * The end-user metadata of a message under its own name.
 */
typealias EndUserMetaDataResponse = MessageResponse.EndUserMetadata
