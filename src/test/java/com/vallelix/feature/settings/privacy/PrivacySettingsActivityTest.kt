package com.vallelix.feature.settings.privacy

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.vallelix.stub.BackendStub
import com.vallelix.testing.connectApp
import com.vallelix.testing.waitUntil
import nl.vallelix.bidfood.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrivacySettingsActivityTest {

    @Test
    fun showsStoredSettingsAndSavesTheShareEmailSwitch() = BackendStub().use { backend ->
        backend.put("networks/n1/users/me", mapOf("eid" to "u1", "tracking_behaviour" to "unknown"))
        backend.put("networks/n1/users/me/settings", mapOf("showEmail" to true))
        val context = backend.connectApp("n1")

        val activity = Robolectric.buildActivity(
            PrivacySettingsActivity::class.java, PrivacySettingsActivity.getStartIntent(context, "n1")
        ).setup().get()
        val shareEmail = activity.findViewById<SwitchCompat>(R.id.shareEmailSwitch)
        waitUntil { shareEmail.isEnabled }
        assertTrue(shareEmail.isChecked)

        shareEmail.performClick()
        waitUntil { backend.get("networks/n1/users/me/settings")!!["showEmail"].asBoolean.not() }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.shareUsageDataLinearLayout).visibility)
    }
}
