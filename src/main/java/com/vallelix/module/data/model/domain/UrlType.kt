/*
 * Describes the in-app destinations a link can resolve to, each subclass carrying the id, url or
 * status it needs. Targets that carry data are data classes compared by value. Targets without
 * data are plain classes, so no two instances are equal. Join and ConfirmEmail also expose short
 * alias getters over their constructor fields.
 */
package com.vallelix.module.data.model.domain

/**
 * Where a link leads inside the app; [Web] when it is opened in a browser.
 */
sealed class UrlType {
    data class Web(val url: String) : UrlType()
    data class Conversation(val eid: String) : UrlType()
    /**
     * A plain class, not an object or data class: two instances are never equal, so test for it
     * with is rather than ==.
     */
    class ConversationsList : UrlType()
    data class Drive(val url: String) : UrlType()
    data class Event(val eid: String) : UrlType()
    class EventsList : UrlType()
    data class Group(val eid: String) : UrlType()
    class GroupsList : UrlType()
    data class News(val eid: String) : UrlType()
    class NewsList : UrlType()
    class Organization : UrlType()
    class People : UrlType()
    class TasksList : UrlType()
    data class Update(val eid: String) : UrlType()
    data class User(val eid: String) : UrlType()
    data class File(val eid: String) : UrlType()
    data class Page(val eid: String) : UrlType()
    data class KnowledgebasePage(val eid: String) : UrlType()
    class Knowledgebase : UrlType()
    data class Task(val eid: String) : UrlType()
    data class Poll(val eid: String) : UrlType()
    data class Journeys(val status: String) : UrlType()
    data class Journey(val eid: String) : UrlType()

    /**
     * An account activation link.
     */
    data class Join(val fullUrl: String, val email: String, val authCode: String) : UrlType() {
        /**
         * Alias of fullUrl.
         */
        val url: String
            get() = fullUrl

        /**
         * Returns authCode under the name password.
         */
        val password: String
            get() = authCode
    }

    /**
     * An e-mail confirmation link.
     */
    data class ConfirmEmail(
        val fullUrl: String,
        val confirmEmail: String,
        val confirmToken: String,
        val networkEID: String
    ) : UrlType() {
        /**
         * These four getters only rename the constructor fields.
         */
        val url: String
            get() = fullUrl

        val email: String
            get() = confirmEmail

        val token: String
            get() = confirmToken

        val networkEid: String
            get() = networkEID
    }
}
