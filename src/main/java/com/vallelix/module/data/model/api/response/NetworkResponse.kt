/*
 * Gson model of a network's settings as the server sends them: identity, base URL, feature
 * switches, group types, features and brand theme. Every constructor parameter has a default, so
 * Kotlin generates a no-argument constructor, and Gson keeps these defaults for any key missing
 * from the JSON. The nested classes follow the JSON path theme_properties, then main_colors, then
 * spectrum or secondary. Each step on that path can be null, so callers have to check every level
 * before they reach a colour.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/**
 * isEventsEnabled falls back to false when its key is missing. isTranslationsEnabled stays
 * nullable, so callers can tell a missing translations flag from an explicit false.
 */
data class NetworkResponse(
    @SerializedName("eid")
    val eid: String = "",
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("base_url")
    val baseUrl: String = "",
    @SerializedName("is_events_enabled")
    val isEventsEnabled: Boolean = false,
    @SerializedName("is_translations_enabled")
    val isTranslationsEnabled: Boolean? = null,
    @SerializedName("group_types")
    val groupTypes: List<GroupTypeResponse>? = null,
    @SerializedName("features")
    val features: FeaturesResponse? = null,
    @SerializedName("theme_properties")
    val themeProperties: ThemePropertiesResponse? = null,
) {
    /**
     * Holds only main_colors, so a theme without that key reads as a theme with no colours.
     */
    data class ThemePropertiesResponse(
        @SerializedName("main_colors")
        val mainColors: MainColorsResponse? = null,
    ) {
        /**
         * spectrum holds the graded primary shades. secondary is a single colour string, kept as
         * sent with no parsing here.
         */
        data class MainColorsResponse(
            @SerializedName("spectrum")
            val spectrum: SpectrumResponse? = null,
            @SerializedName("secondary")
            val secondary: String? = null,
        )

        /**
         * The shades of the brand's primary colour as "#RRGGBB" strings, from light (25) to dark
         * (950).
         */
        data class SpectrumResponse(
            @SerializedName("25")
            val colorBrandPrimary25: String? = null,
            @SerializedName("50")
            val colorBrandPrimary50: String? = null,
            @SerializedName("100")
            val colorBrandPrimary100: String? = null,
            @SerializedName("200")
            val colorBrandPrimary200: String? = null,
            @SerializedName("300")
            val colorBrandPrimary300: String? = null,
            @SerializedName("400")
            val colorBrandPrimary400: String? = null,
            @SerializedName("500")
            val colorBrandPrimary500: String? = null,
            @SerializedName("600")
            val colorBrandPrimary600: String? = null,
            @SerializedName("700")
            val colorBrandPrimary700: String? = null,
            @SerializedName("800")
            val colorBrandPrimary800: String? = null,
            @SerializedName("900")
            val colorBrandPrimary900: String? = null,
            @SerializedName("950")
            val colorBrandPrimary950: String? = null,
        )
    }
}
