package com.vallelix.usecase

import javax.inject.Inject

/**
 * Glyphs of the app's icon font (Font Awesome code points) used as text avatars.
 */
class IconStringProvider @Inject constructor() {

    fun getUsers(): String = "\uf0c0"

    fun getGlobe(): String = "\uf0ac"

    fun getBuilding(): String = "\uf1ad"

    fun getSitemap(): String = "\uf0e8"
}
