package com.vallelix.feature.options.message

import com.vallelix.module.data.model.domain.OptionType

/**
 * One row of the options sheet: what it does and its label.
 */
data class MessageOption(
    val optionType: OptionType,
    val text: CharSequence
)
