package com.vallelix.controller.externalnavigation

import java.io.Serializable

/**
 * A link into the app, as it was opened.
 */
data class AppLink(val url: String) : Serializable
