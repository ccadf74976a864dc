/*
 * Names the two kinds of step: a question or a page.
 */
package com.vallelix.module.data.model.domain

enum class StepType {
    QUESTION,
    PAGE
}
