package com.vallelix.module.data.model.error

/**
 * An error answer of the API, identified by its [code].
 */
class ApiError(
    val code: Code,
    message: String? = null
) : Exception(message ?: code.name) {

    enum class Code {
        TOS_NOT_ACCEPTED,
        UNKNOWN
    }
}
