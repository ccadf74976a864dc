package com.vallelix.util

/**
 * Reads the permission lists that the backend sends as one string (e.g. "comment,like,view_readers").
 */
object PermissionUtil {

    private val SEPARATORS = Regex("[^A-Za-z0-9_]+")

    @JvmStatic
    fun hasAnyPermissions(permissions: String?, vararg wanted: String): Boolean {
        if (permissions.isNullOrEmpty()) return false
        val granted = permissions.split(SEPARATORS).toSet()
        return wanted.any { it in granted }
    }
}
