/*
 * Builds each Intent in one of two ways. Most go through main as an explicit MainActivity intent
 * that carries a destination string and an optional eid. The rest are implicit ACTION_VIEW
 * intents, handed to whichever app handles the URI. Event, news and poll also add the translate
 * flag. Editing adds the message type's string key, and file preview adds the network eid and a
 * read grant. The object keeps no state, so the builders can be called in any order.
 */
package com.vallelix.ui.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.ui.activities.MainActivity

/**
 * Intents for destinations that live inside the main screen: MainActivity opens them from the
 * destination and eid extras. Browser and file preview leave the app through ACTION_VIEW.
 */
object IntentFactory {

    /**
     * Each value is the destination extra of exactly one builder below, so renaming a value
     * changes what that builder sends.
     */
    const val DESTINATION_FILE_LIST = "file_list"
    const val DESTINATION_GROUP = "group"
    const val DESTINATION_GROUP_LIST = "group_list"
    const val DESTINATION_ORGANIZATION = "organization"
    const val DESTINATION_PEOPLE = "people"
    const val DESTINATION_EVENT = "event"
    const val DESTINATION_EVENT_LIST = "event_list"
    const val DESTINATION_NEWS = "news"
    const val DESTINATION_POLL = "poll"
    const val DESTINATION_USER = "user"
    const val DESTINATION_TASK_LIST = "task_list"
    const val DESTINATION_TASK = "task"
    const val DESTINATION_PAGE = "page"
    const val DESTINATION_EDIT = "edit"
    const val DESTINATION_UPDATE = "update"
    const val DESTINATION_CONVERSATION = "conversation"
    const val DESTINATION_JOURNEY_CENTER = "journey_center"

    fun fileList(context: Context, rootFolderEid: String): Intent =
        main(context, DESTINATION_FILE_LIST, rootFolderEid)

    /**
     * The system picks the viewer from the URI and the MIME type; a null mimeType leaves the type
     * unset. FLAG_GRANT_READ_URI_PERMISSION lets the chosen viewer read a content URI that it
     * could not open by itself.
     */
    fun filePreview(context: Context, fileUrl: String, fileName: String?, mimeType: String?, networkEid: String): Intent =
        Intent(Intent.ACTION_VIEW)
            .setDataAndType(Uri.parse(fileUrl), mimeType)
            .putExtra(Intent.EXTRA_TITLE, fileName)
            .putExtra(MainActivity.EXTRA_NETWORK_EID, networkEid)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

    fun group(context: Context, groupEid: String): Intent = main(context, DESTINATION_GROUP, groupEid)

    fun groupList(context: Context): Intent = main(context, DESTINATION_GROUP_LIST)

    fun organization(context: Context): Intent = main(context, DESTINATION_ORGANIZATION)

    fun people(context: Context): Intent = main(context, DESTINATION_PEOPLE)

    /**
     * The translate flag is written even when it is false, so event intents always carry that
     * extra.
     */
    fun event(context: Context, messageEid: String, shouldTranslate: Boolean = false): Intent =
        main(context, DESTINATION_EVENT, messageEid).putExtra(MainActivity.EXTRA_SHOULD_TRANSLATE, shouldTranslate)

    fun eventList(context: Context): Intent = main(context, DESTINATION_EVENT_LIST)

    fun news(context: Context, messageEid: String, shouldTranslate: Boolean = false): Intent =
        main(context, DESTINATION_NEWS, messageEid).putExtra(MainActivity.EXTRA_SHOULD_TRANSLATE, shouldTranslate)

    /**
     * Same shape as event and news: the poll eid travels in the eid extra, next to the translate
     * flag.
     */
    fun poll(context: Context, pollEid: String, shouldTranslate: Boolean = false): Intent =
        main(context, DESTINATION_POLL, pollEid).putExtra(MainActivity.EXTRA_SHOULD_TRANSLATE, shouldTranslate)

    fun user(context: Context, userEid: String): Intent = main(context, DESTINATION_USER, userEid)

    /**
     * Sets no component and no destination extra, so this intent goes to whichever app opens the
     * URL, not to MainActivity.
     */
    fun browser(context: Context, url: String): Intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

    /**
     * Uses the list form of main, so its eid extra is null.
     */
    fun tasks(context: Context): Intent = main(context, DESTINATION_TASK_LIST)

    fun task(context: Context, taskEid: String): Intent = main(context, DESTINATION_TASK, taskEid)

    fun page(context: Context, pageEid: String): Intent = main(context, DESTINATION_PAGE, pageEid)

    /**
     * The message type travels as its string key, not as the enum value.
     */
    fun editMessage(context: Context, messageType: MessageModel.Type, messageEid: String): Intent =
        main(context, DESTINATION_EDIT, messageEid).putExtra(MainActivity.EXTRA_MESSAGE_TYPE, messageType.type)

    fun update(context: Context, messageEid: String): Intent = main(context, DESTINATION_UPDATE, messageEid)

    fun conversation(context: Context, conversationEid: String): Intent =
        main(context, DESTINATION_CONVERSATION, conversationEid)

    fun journeyCenter(context: Context): Intent = main(context, DESTINATION_JOURNEY_CENTER)

    /**
     * Returns an explicit component intent. eid defaults to null and is still written, so list
     * destinations carry the key with no value. For example, groupList gives destination
     * "group_list" and a null eid, while group(context, "g1") gives "group" and "g1".
     */
    private fun main(context: Context, destination: String, eid: String? = null): Intent =
        Intent(context, MainActivity::class.java)
            .putExtra(MainActivity.EXTRA_DESTINATION, destination)
            .putExtra(MainActivity.EXTRA_EID, eid)
}
