package com.vallelix.feature.options.message

/**
 * Whether one option is offered on one message.
 */
fun interface MessageOptionRule {
    fun isAllowed(): Boolean
}
