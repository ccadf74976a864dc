/*
 * Read time as a whole number plus a unit that may be null.
 */
package com.vallelix.module.data.model.domain

data class ReadTimeModel(val value: Int, val readTimeUnit: ReadTimeUnitModel?)
