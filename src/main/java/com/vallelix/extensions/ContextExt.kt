package com.vallelix.extensions

import android.content.Context
import android.view.LayoutInflater

/** The LayoutInflater of this context. */
val Context.inflater: LayoutInflater
    get() = LayoutInflater.from(this)
