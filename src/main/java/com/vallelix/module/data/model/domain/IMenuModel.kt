package com.vallelix.module.data.model.domain

/**
 * Anything that can appear in the "more" menu.
 */
interface IMenuModel
