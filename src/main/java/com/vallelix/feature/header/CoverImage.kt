package com.vallelix.feature.header

/**
 * The cover (header) image of a composed message, as the uri or path the cropper produced.
 */
data class CoverImage(val uri: String)
