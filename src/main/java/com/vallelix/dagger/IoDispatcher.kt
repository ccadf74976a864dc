package com.vallelix.dagger

import javax.inject.Qualifier

/** Marks the CoroutineDispatcher for blocking IO work (Dispatchers.IO). */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class IoDispatcher
