/*
 * Exercises the privacy settings screen against a backend stub: loading the share-email and
 * usage-data switches, saving them to the server, and handling a failed save. seed writes the user
 * and settings documents, signs in to n1 and injects, so it must run before any injected field is
 * read. The first test holds the settings request on a latch to observe the loading state.
 */
package com.vallelix.feature.settings.privacy

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.vallelix.module.data.model.api.response.UserResponse
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.TrackingRepository
import com.vallelix.stub.BackendStub
import com.vallelix.testing.connectApp
import com.vallelix.testing.waitUntil
import dagger.hilt.android.testing.HiltAndroidRule
import dagger.hilt.android.testing.HiltAndroidTest
import dagger.hilt.android.testing.HiltTestApplication
import java.util.concurrent.CountDownLatch
import javax.inject.Inject
import nl.vallelix.bidfood.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@HiltAndroidTest
@Config(application = HiltTestApplication::class)
@RunWith(RobolectricTestRunner::class)
class PrivacySettingsActivityTest {

    @get:Rule val hilt = HiltAndroidRule(this)
    @Inject lateinit var dbHandler: IDBHandler
    @Inject lateinit var trackingRepository: TrackingRepository

    /**
     * A null tracking value leaves tracking_behaviour out of the user document entirely; the last
     * test uses this for a user without a consent answer.
     */
    private fun BackendStub.seed(tracking: String?, showEmail: Boolean = true) {
        put("networks/n1/users/me", mapOf("eid" to "u1") + listOfNotNull(tracking?.let { "tracking_behaviour" to it }))
        put("networks/n1/users/me/settings", mapOf("showEmail" to showEmail))
        connectApp("n1")
        hilt.inject()
    }

    /**
     * Opens the screen for network n1 through its own start Intent and runs it up to resumed.
     */
    private fun BackendStub.open(): PrivacySettingsActivity = Robolectric.buildActivity(
        PrivacySettingsActivity::class.java, PrivacySettingsActivity.getStartIntent(connectApp("n1"), "n1")
    ).setup().get()

    private fun PrivacySettingsActivity.switch(id: Int) = findViewById<SwitchCompat>(id)

    @Test
    fun loadsStoredSettingsAndSavesTheShareEmailSwitch() = BackendStub().use { backend ->
        backend.seed("accepted")
        val answer = CountDownLatch(1)
        // The settings GET blocks on the latch until countDown, then returns the stored document.
        // This keeps the screen loading long enough to check it.
        backend.route("GET", "networks/n1/users/me/settings") { answer.await(); backend.get(it.path) }
        val activity = backend.open()
        val shareEmail = activity.switch(R.id.shareEmailSwitch)
        // While loading, the progress bar is shown and both switches are disabled.
        waitUntil { activity.findViewById<View>(R.id.horizontalProgressBar).visibility == View.VISIBLE }
        assertFalse(shareEmail.isEnabled || activity.switch(R.id.shareUsageDataSwitch).isEnabled)

        answer.countDown()
        waitUntil { shareEmail.isEnabled }
        // Once loaded, showEmail true checks the email switch, tracking "accepted" checks the
        // usage switch, and the usage row is visible.
        assertTrue(shareEmail.isChecked && activity.switch(R.id.shareUsageDataSwitch).isChecked)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.shareUsageDataLinearLayout).visibility)

        // Toggling the email switch writes showEmail false to the server, and the progress bar is
        // hidden again once the save ends.
        shareEmail.performClick()
        waitUntil { !backend.get("networks/n1/users/me/settings")!!["showEmail"].asBoolean }
        waitUntil { activity.findViewById<View>(R.id.horizontalProgressBar).visibility != View.VISIBLE }
        assertFalse(shareEmail.isChecked)

        // Restored after the process was killed: the new view model loads the settings again.
        val restored = Robolectric.buildActivity(PrivacySettingsActivity::class.java, activity.intent).setup(Bundle()).get()
        waitUntil { restored.switch(R.id.shareEmailSwitch).isEnabled }
    }

    @Test
    fun acceptsTrackingOnTheServer() = BackendStub().use { backend ->
        backend.seed("declined")
        // The local user record also starts as DECLINED, so the later assertion shows the database
        // copy was updated, not only the server.
        dbHandler.replaceUser(UserResponse(eid = "u1", trackingBehaviour = UserResponse.TrackingBehaviour.DECLINED), true)
        val usage = backend.open().switch(R.id.shareUsageDataSwitch)
        waitUntil { usage.isEnabled }
        assertFalse(usage.isChecked)

        // Turning usage data on sets tracking_behaviour to accepted on the server, creates a local
        // tracking entry and updates the active profile user.
        usage.performClick()
        waitUntil { backend.get("networks/n1/users/me")!!["tracking_behaviour"].asString == "accepted" }
        waitUntil { trackingRepository.getTrackingEntry() != null }
        assertEquals(UserResponse.TrackingBehaviour.ACCEPTED, dbHandler.getActiveProfileUser()?.trackingBehaviour)
        assertTrue(usage.isChecked)
    }

    @Test
    fun aFailingSaveShowsTheErrorAndKeepsTheServersValue_andNoConsentHidesTheUsageRow() = BackendStub().use { backend ->
        backend.seed(tracking = null)
        // Every PUT of the settings fails with HTTP 500, so no save can succeed.
        backend.route("PUT", "networks/n1/users/me/settings") { throw BackendStub.HttpError(500) }
        val activity = backend.open()
        val shareEmail = activity.switch(R.id.shareEmailSwitch)
        waitUntil { shareEmail.isEnabled }
        // With no tracking_behaviour in the user document, the usage-data row is hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.shareUsageDataLinearLayout).visibility)

        // After the failed save, a toast naming the status code appears and the switch goes back
        // to checked, the value still on the server.
        shareEmail.performClick()
        waitUntil { ShadowToast.getLatestToast() != null }
        waitUntil { shareEmail.isChecked }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("500"))
    }
}
