/*
 * Runs the event and news compose view models end to end against a BackendStub. Each test seeds
 * the stub and records the view model's state stream. It then calls actions and waits until the
 * last recorded state matches before asserting on the stub's stored objects, its request log or
 * the local database. setUp must come first in every test, because its hilt.inject call fills db
 * and newsDrafts. png writes noise images that the tests feed in as captured, chosen or cropped
 * cover images and as file attachments.
 */
package com.vallelix.feature.compose

import androidx.lifecycle.ViewModelProvider
import com.google.gson.JsonParser
import com.vallelix.controller.adapter.delegates.renderers.events.EventDateTimeRenderer.EventDateTimeType
import com.vallelix.feature.compose.event.ComposeEventState.Status as E
import com.vallelix.feature.compose.event.ComposeEventViewModel
import com.vallelix.feature.compose.news.ComposeNewsState.Status as N
import com.vallelix.feature.compose.news.ComposeNewsViewModel
import com.vallelix.feature.header.Events
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.news.ComposeNewsRepository
import com.vallelix.stub.BackendStub
import com.vallelix.testing.*
import dagger.hilt.android.testing.*
import java.awt.image.BufferedImage
import java.io.File
import java.time.LocalDateTime
import javax.imageio.ImageIO
import javax.inject.Inject
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@HiltAndroidTest
@Config(application = HiltTestApplication::class)
@RunWith(RobolectricTestRunner::class)
class ComposeTest {
    @get:Rule val hilt = HiltAndroidRule(this)
    /**
     * Like newsDrafts, this is lateinit and filled only by hilt.inject inside setUp, so reading it
     * earlier throws.
     */
    @Inject lateinit var db: IDBHandler
    @Inject lateinit var newsDrafts: ComposeNewsRepository

    /** A PNG of noise, [size] pixels square (600: over 1 MB). */
    private fun png(size: Int) = File.createTempFile("img", ".png").also { file ->
        val image = BufferedImage(size, size, BufferedImage.TYPE_INT_RGB)
        // Seed 1 makes the pixels, and so the written file, the same on every run. Per-pixel noise
        // leaves PNG compression little to shrink, which keeps large sizes large.
        val random = java.util.Random(1)
        for (x in 0 until size) for (y in 0 until size) image.setRGB(x, y, random.nextInt())
        // also returns the temp file itself, so callers get a path to a finished PNG.
        ImageIO.write(image, "png", file)
    }

    /** Network n1 with the recipient group g1, signed-in user u1. */
    private fun BackendStub.setUp() {
        // Everything is keyed under networks/n1. The recipient g1 here is the one the tests later
        // pick by eid.
        put("networks/n1", mapOf("eid" to "n1"))
        put("networks/n1/recipients/g1", mapOf("eid" to "g1", "type" to "group", "name" to "Team"))
        put("networks/n1/users/me", mapOf("eid" to "u1"))
        // Injection happens only after the stub is connected to n1, and every test touches db or
        // the view models only after this call.
        connectApp("n1")
        hilt.inject()
    }

    /**
     * This is a prefix match on the request log. For example, posted(b, "events") is true for any
     * logged line starting with "POST /networks/n1/events".
     */
    private fun posted(b: BackendStub, what: String) = b.requests.any { it.startsWith("POST /networks/n1/$what") }

    @Test
    fun createsAnEventOnlyWithATitleThenEditsIt() = BackendStub().use { b ->
        b.setUp()
        val vm = hiltViewModel<ComposeEventViewModel>()
        // States are recorded before init, so the first states the view model emits are in the
        // list too.
        val states = vm.recordStates()
        vm.init(null)
        vm.selectRecipient("g1")
        // Waiting for the recipient first means the refused send that follows can only be down to
        // the missing title.
        waitUntil { states.last().recipients.size == 1 }
        vm.onSendClicked() // without a title: not sent
        waitUntil { states.last().error.value != null }
        // Both must hold: the status stays CAN_NOT_CREATE and no POST to events reached the stub.
        assertFalse(states.last().status != E.CAN_NOT_CREATE || posted(b, "events"))
        vm.saveEventTitle("Party")
        vm.onDateTimeSelected(LocalDateTime.of(2030, 6, 1, 0, 0), EventDateTimeType.START_DATE)
        waitUntil { states.last().status == E.CAN_CREATE && states.last().eventModel?.startDate?.year == 2030 }
        vm.onSendClicked()
        waitUntil { states.last().status == E.SENDING_SUCCEED && states.last().closeScreenEvent.value != null }
        // single() fails if the stub holds no event or more than one, so exactly one create
        // happened.
        val eid = b.list("networks/n1/events").single()["eid"].asString
        // The created event is also written to the local database, with its title and exactly one
        // recipient, g1.
        assertEquals(listOf("Party", "g1"), db.getMessage(eid)!!.run { listOf(title, embedded!!.recipients!!.single().eid) })

        // A second view model opened on the stored eid exercises edit mode instead of creation.
        val edit = hiltViewModel<ComposeEventViewModel>()
        val edits = edit.recordStates()
        edit.init(eid)
        waitUntil { edits.last().let { it.isEditingEvent && it.eventModel?.title == "Party" } }
        edit.saveEventTitle("Ball")
        waitUntil { edits.last().eventModel?.title == "Ball" }
        // Going back with an edited title raises the unsaved-changes dialog. Cancelling it keeps
        // the edit, so the following send still carries "Ball".
        edit.backClick(edits.last().status)
        waitUntil { edits.last().showUnsavedChangesDialog }
        edit.cancelUnsavedChangesDialog()
        edit.onSendClicked()
        waitUntil { edits.last().status == E.SENDING_SUCCEED }
        // The event count stays at 1, so sending from edit mode updated the stored event and did
        // not create a second one.
        assertEquals(listOf("Ball", 1), listOf(b.get("networks/n1/events/$eid")!!["title"].asString, b.list("networks/n1/events").size))
    }

    @Test
    fun coverImageIsTakenResizedCroppedUploadedAndRemoved() = BackendStub().use { b ->
        b.setUp()
        val vm = hiltViewModel<ComposeEventViewModel>()
        val states = vm.recordStates()
        vm.init(null)
        vm.onCoverImageClicked()
        vm.captureCoverImage()
        // any() is used for the menu items because a later state may no longer hold them.
        waitUntil { states.last().attachmentIntent.value == Events.CAPTURE_HEADER_IMAGE && states.any { it.menuItems.value != null } }
        // The view model hands out an empty file for the camera. Copying an 8 px PNG into it takes
        // the place of a real capture.
        val captured = states.last().lastCapturedCoverImageEmptyFile!!
        png(8).copyTo(captured, overwrite = true)
        vm.onCoverImageCaptured()
        // The captured image goes straight to the cropper, addressed by the file's URI.
        waitUntil { states.last().cropCapturedImage.value == captured.toURI().toString() }
        val large = png(600)
        vm.onCoverImageChosen(large.path)
        // Only the 600 px file (over 1 MB) is chosen here, and it is what makes a resize
        // confirmation appear.
        waitUntil { states.last().resizeConfirmation != null }
        vm.resizeCoverImage(states.last().resizeConfirmation!!)
        waitUntil { states.last().openImageCropper.value?.uri?.contains("resized_") == true }
        val resized = File(states.last().openImageCropper.value!!.uri)
        // The cropper's output is produced by copying the resized file to a new temp file.
        val cropped = File.createTempFile("crop", ".png").also { resized.copyTo(it, overwrite = true) }
        vm.onCoverImageCropped(cropped.path)
        waitUntil { states.last().headerBackgroundEid.value != null && !states.last().isUploadHeaderImageInProgress }
        // The header eid must be the one upload the stub received.
        assertEquals(b.list("networks/n1/uploads").single()["eid"].asString, states.last().headerBackgroundEid.value)
        assertEquals(cropped.path, states.last().coverImage!!.uri)
        // After the upload, all three intermediate files are deleted: the capture, the resized
        // copy and the chosen original.
        waitUntil { !captured.exists() && !resized.exists() && !large.exists() }
        vm.removeCoverImage()
        waitUntil { states.last().coverImage == null }
    }

    @Test
    fun editsAndSchedulesStoredNewsThenLeavingClearsIt() = BackendStub().use { b ->
        b.setUp()
        // The stored news holds one attachment of each type (file, image, video) and the recipient
        // g1.
        b.put("networks/n1/news/nw1", JsonParser.parseString("""{"eid":"nw1","title":"Old","body":"B","_embedded":{
            "recipients":[{"eid":"g1","type":"group"}],"attachments":[{"eid":"a1","type":"file"},{"eid":"a2","type":"image"},
            {"eid":"a3","type":"video"}]}}"""))
        // The view model is obtained from a real activity, so host.destroy at the end clears it.
        // The final draft check depends on that.
        val host = Robolectric.buildActivity(HostActivity::class.java).setup()
        val vm = ViewModelProvider(host.get())[ComposeNewsViewModel::class.java]
        val states = vm.recordStates()
        vm.init("nw1")
        vm.loadNews(false)
        vm.onTitleTextChanged("New") // posted while the draft loads: kept, and the stored item still loaded
        waitUntil { states.last().news?.title == "New" && states.last().videos.isNotEmpty() }
        // Attachments are split by type into attachments, images and videos. Together they read
        // a1, a2, a3, followed by the recipient and the status.
        assertEquals(listOf("a1", "a2", "a3", "g1", N.CAN_SEND), states.last().run {
            (attachments + images + videos).map { it.id } + news!!.recipients.map { it.eid } + status })
        vm.publishDateSelected(LocalDateTime.now().plusDays(2))
        vm.toggleScheduledPublication(true)
        // Adding a file brings the file list to two: a1 plus the new one.
        vm.addAttachments("nw1", listOf(png(8).path), "file")
        waitUntil { states.last().attachments.size == 2 && states.last().status == N.CAN_SEND }
        vm.deleteAttachment(states.last().attachments.first { it.id == "a1" })
        // After deleting a1, only the newly added file remains, and scheduling is still on.
        waitUntil { states.last().attachments.size == 1 && states.last().scheduledPublication }
        vm.backClick("nw1", states.last().status)
        // The dialog is only observed. The test keeps editing, and the send later still goes
        // through.
        waitUntil { states.last().unsavedChangesDialog }
        vm.onCoverImageCropped(png(8).path)
        waitUntil { states.last().coverImageEid.value != null && !states.last().uploadingCoverImage }
        vm.onSendClicked(true)
        waitUntil { states.last().status == N.SENDING_SUCCEED }
        val sent = b.get("networks/n1/news/nw1")!!
        val upload = b.list("networks/n1/uploads").first()["eid"].asString
        // The sent item has the new title, scheduled status, and attachment uuids a2, a3 and the
        // first stored upload. a1 is gone.
        assertEquals(listOf("New", "scheduled", "a2", "a3", upload), listOf(sent["title"].asString, sent["status"].asString) +
            sent["attachments"].asJsonArray.map { it.asJsonObject["uuid"].asString })
        host.destroy()
        // Destroying the host clears the view model, which removes the nw1 draft from the
        // repository.
        assertFalse(newsDrafts.contains("nw1"))
    }

    @Test
    fun newsWithoutRecipientIsNotSentThenIsPublished() = BackendStub().use { b ->
        b.setUp()
        val vm = hiltViewModel<ComposeNewsViewModel>()
        val states = vm.recordStates()
        // d1 exists only as a local draft; the stub holds no such news.
        vm.init("d1")
        vm.loadNews(false)
        vm.onTitleTextChanged("T")
        vm.onBodyTextChanged("B")
        // With a title and a body but no recipient, the status is CAN_NOT_SEND.
        waitUntil { states.last().news?.body == "B" && states.last().status == N.CAN_NOT_SEND }
        vm.onSendClicked(false)
        waitUntil { states.last().errorEvent.value != null }
        // The refused send raises an error event and posts nothing to news.
        assertFalse(posted(b, "news"))
        vm.loadRecipient("g1")
        waitUntil { states.last().status == N.CAN_SEND }
        vm.onSendClicked(false)
        waitUntil { states.last().status == N.SENDING_SUCCEED }
        // After g1 is loaded, a send with false stores exactly one news item, with status
        // published.
        assertEquals("published", b.list("networks/n1/news").single()["status"].asString)
    }
}
