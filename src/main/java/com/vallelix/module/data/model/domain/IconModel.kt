/*
 * An icon given by a name, a unicode character or a URL, each of them optional.
 */
package com.vallelix.module.data.model.domain

data class IconModel(val name: String?, val unicode: String?, val url: String?)
