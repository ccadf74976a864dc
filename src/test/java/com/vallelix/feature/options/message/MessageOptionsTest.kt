/*
 * Tests message-option use cases and the option row view holder. withStore connects a stub,
 * injects, and stores network n1 with its translate toggle and the given messages in the local
 * database before running the block. perms builds a message of a given type and permission string,
 * authored by u2. options collects the options flow to completion under a 5 s timeout and maps
 * each emission to its option types, so assertions show how often and in what order the flow
 * emitted. The availability use case is called directly with a model, a network and a toggle set.
 */
package com.vallelix.feature.options.message

import android.content.res.ColorStateList
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.vallelix.module.data.model.api.response.FeaturesResponse
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.module.data.model.domain.OptionType.*
import com.vallelix.module.data.model.domain.TranslationModel
import com.vallelix.module.data.model.domain.toMessageModel
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.featuretoggle.FeatureToggleModel
import com.vallelix.storage.repository.message.MessageTranslationRepository
import com.vallelix.stub.BackendStub
import com.vallelix.testing.connectApp
import dagger.hilt.android.testing.HiltAndroidRule
import dagger.hilt.android.testing.HiltAndroidTest
import dagger.hilt.android.testing.HiltTestApplication
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import nl.vallelix.bidfood.R
import nl.vallelix.vallelix.databinding.ItemMessageOptionBinding
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import javax.inject.Inject

@HiltAndroidTest
@Config(application = HiltTestApplication::class)
@RunWith(RobolectricTestRunner::class)
class MessageOptionsTest {
    @get:Rule val hilt = HiltAndroidRule(this)
    @Inject lateinit var getOptions: GetMessageOptionsUseCase
    @Inject lateinit var availability: GetMessageOptionTypeAvailabilityUseCase
    @Inject lateinit var db: IDBHandler
    @Inject lateinit var translations: MessageTranslationRepository

    private fun msg(json: String) = Gson().fromJson(json, MessageResponse::class.java)
    /**
     * extra is spliced in after _embedded inside the object, so it must start with a comma. Each
     * message's eid is "m-" plus its type.
     */
    private fun perms(type: String, p: String, extra: String = "") =
        msg("""{"eid":"m-$type","message_type":"$type","end_user_metadata":{"permissions":"$p"},
            "_embedded":{"author":{"eid":"u2"}}$extra}""")
    private fun features(translate: Boolean) = Gson().fromJson(
        """{"translate_button_android":$translate}""", FeaturesResponse::class.java)

    /** Stores [messages] and the network n1 (with [translate] visibility), signs in, and injects. */
    private fun <T> withStore(translate: Boolean, vararg messages: MessageResponse, block: () -> T): T =
        BackendStub().use { backend ->
            backend.connectApp("n1")
            // Injection follows connectApp, and only then is db used to store the network and
            // messages.
            hilt.inject()
            db.addNetwork(NetworkResponse(eid = "n1", features = features(translate)))
            messages.forEach { db.addMessage(it) }
            block()
        }

    private fun options(eid: String, ignoring: Set<com.vallelix.module.data.model.domain.OptionType> = emptySet()) =
        runBlocking { withTimeout(5000) { getOptions.execute(eid, "n1", ignoring).toList() } }
            .map { list -> list.map { it.optionType } }

    @Test
    fun optionsOfStoredMessagesEmittedOnceInOrderWithoutIgnored() = withStore(
        false,
        perms("update", "edit,delete,comment,like,pin", ""","is_subscribed":true"""),
        perms("news", "comment,like,report,block"),
        perms("task", "edit,delete"),
    ) {
        // is_subscribed true yields NOTIFICATIONS_OFF, and DELETE is left out because it is
        // ignored.
        assertEquals(listOf(listOf(NOTIFICATIONS_OFF, PIN, EDIT, NOT_COMMENTABLE_REACTABLE)),
            options("m-update", setOf(DELETE)))
        // Without is_subscribed, the news message offers NOTIFICATIONS_ON, followed by the report
        // and block options its permissions allow.
        assertEquals(listOf(listOf(NOTIFICATIONS_ON, REPORT_MESSAGE, REPORT_USER, BLOCK_MESSAGE, BLOCK_USER)),
            options("m-news"))
        // Translation hidden by the toggle, except on tasks.
        assertEquals(listOf(listOf(EDIT, DELETE, TRANSLATE)), options("m-task"))
        // For a network other than n1, the flow still emits once, with an empty list.
        assertEquals(listOf(emptyList<Any>()), runBlocking { getOptions.execute("m-news", "other", emptySet()).toList() })
    }

    @Test
    fun translatedMessageOffersRemoveTranslationWhenVisible() = withStore(true, perms("update", "")) {
        // With empty permissions, the toggle on and NOTIFICATIONS_ON ignored, only TRANSLATE
        // remains.
        assertEquals(listOf(listOf(TRANSLATE)), options("m-update", setOf(NOTIFICATIONS_ON)))
        translations.saveTranslation("m-update", TranslationModel("m-update", "T", "B", null))
        // Once a translation is saved for the message, REMOVE_TRANSLATION takes the place of
        // TRANSLATE.
        assertEquals(listOf(listOf(REMOVE_TRANSLATION)), options("m-update", setOf(NOTIFICATIONS_ON)))
    }

    @Test
    fun availabilityFollowsTogglesNetworkAndState() = withStore(false) {
        val network = NetworkResponse(eid = "n1", isEventsEnabled = true)
        // The poll has ended and the user has voted.
        val poll = perms("poll", "edit,vote", ""","is_ended":true,"answers":[{"eid":"a","has_user_voted":true}]""")
            .toMessageModel()
        val all = setOf(END_POLL, REACTIVATE_POLL, UN_VOTE, TRANSLATE)
        // A default FeatureToggleModel leaves out TRANSLATE, while a null toggle keeps it. A null
        // network yields nothing at all.
        assertEquals(listOf(REACTIVATE_POLL), availability.execute(poll, network, null, all, FeatureToggleModel()))
        assertEquals(listOf(REACTIVATE_POLL, TRANSLATE), availability.execute(poll, network, null, all, null))
        assertEquals(emptyList<Any>(), availability.execute(poll, null, null, all, null))

        val pinned = msg("""{"eid":"p","message_type":"update","end_user_metadata":{"permissions":"pin"},
            "_embedded":{"pinner":{"eid":"u3"}}}""").toMessageModel()
        // A message with a pinner offers UNPIN and CONFIGURE_PIN, not PIN.
        assertEquals(listOf(UNPIN, CONFIGURE_PIN), availability.execute(pinned, network, null, setOf(PIN, UNPIN, CONFIGURE_PIN), null))

        val event = perms("event", "edit,comment,like,pin").toMessageModel()
        val eventTypes = setOf(CANCEL_EVENT, REINSTATE_EVENT, NOT_COMMENTABLE, NOT_REACTABLE,
            NOT_COMMENTABLE_REACTABLE, PIN)
        val separate = FeatureToggleModel(separateCommentsAndReaction = true)
        // With separateCommentsAndReaction on and events enabled, the event offers cancel plus
        // separate comment and reaction options.
        assertEquals(setOf(CANCEL_EVENT, NOT_COMMENTABLE, NOT_REACTABLE),
            availability.execute(event, network, null, eventTypes, separate).toSet())
        // With events disabled and no toggle, only the combined option remains, and CANCEL_EVENT
        // is gone.
        assertEquals(setOf(NOT_COMMENTABLE_REACTABLE),
            availability.execute(event, network.copy(isEventsEnabled = false), null, eventTypes, null).toSet())
    }

    @Test
    fun optionRowShowsIconTintTextAndReportsClicks() {
        val context = RuntimeEnvironment.getApplication()
        val clicked = mutableListOf<MessageOption>()
        val holder = MessageOptionViewHolder(ItemMessageOptionBinding.inflate(LayoutInflater.from(context))) { clicked += it }
        // Each pair is an option type and the colour resource its icon tint must match.
        for ((type, color) in listOf(DELETE to R.color.red, EDIT to R.color.grey)) {
            val option = MessageOption(type, "label $type")
            holder.bindTo(option)
            assertEquals(ColorStateList.valueOf(ContextCompat.getColor(context, color)).defaultColor,
                holder.binding().messageOptionIcon.imageTintList!!.defaultColor)
            assertEquals("label $type", holder.binding().messageOptionText.text.toString())
            // A click on the row passes the bound option to the callback.
            holder.itemView.performClick()
            assertEquals(option, clicked.last())
        }
    }

    /**
     * The views are read by binding a fresh ItemMessageOptionBinding to the holder's itemView.
     */
    private fun MessageOptionViewHolder.binding() = ItemMessageOptionBinding.bind(itemView)
}
