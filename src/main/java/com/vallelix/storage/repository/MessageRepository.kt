package com.vallelix.storage.repository

/**
 * The name some callers import; one repository serves both.
 */
typealias MessageRepository = com.vallelix.storage.repository.message.MessageRepository
