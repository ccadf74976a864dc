package com.vallelix

import android.app.Application
import dagger.hilt.android.HiltAndroidApp
import java.util.Locale

@HiltAndroidApp(Application::class)
class VallelixApplication : Hilt_VallelixApplication() {

    companion object {
        /**
         * The language tag of the device's default locale, e.g. "nl-NL".
         */
        @JvmStatic
        fun getDefaultLocaleTag(): String = Locale.getDefault().toLanguageTag()
    }
}
