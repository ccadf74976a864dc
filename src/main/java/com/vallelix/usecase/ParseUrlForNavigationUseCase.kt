/*
 * Turns a URL string into a UrlType for in-app navigation and offers the result both as an RxJava
 * Observable and as a coroutine Flow. Each path pairs the active network's response with the
 * feature toggle model and hands every pair to getUrlType. getUrlType checks the URL's host
 * against the network's base URL and picks a SupportedPath from the first path segment. It then
 * builds the specific type from path segments or query parameters, and returns Web(url) when
 * nothing matches or the feature is switched off. The companion helpers read Join and ConfirmEmail
 * credentials straight from a URL, without network or toggle state.
 */
package com.vallelix.usecase

import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.module.data.model.domain.UrlType
import com.vallelix.module.data.model.domain.UrlType.*
import com.vallelix.storage.repository.featuretoggle.FeatureToggleModel
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepository
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepositoryCo
import com.vallelix.storage.repository.network.NetworkRepositoryCo
import com.vallelix.storage.repository.network.NetworkRepositoryRx
import com.vallelix.usecase.model.SupportedPath
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * The Rx repositories feed only execute and the coroutine repositories feed only executeCo; the
 * two paths share getUrlType and nothing else.
 */
@Suppress("TooManyFunctions")
class ParseUrlForNavigationUseCase(
    private val networkRepositoryRx: NetworkRepositoryRx,
    private val featureToggleRepository: FeatureToggleRepository,
    private val networkRepositoryCo: NetworkRepositoryCo,
    private val featureToggleRepositoryCo: FeatureToggleRepositoryCo
) {

    /**
     * Each network emission re-subscribes to the toggles and drops the previous network's
     * subscription, so the result is recomputed when either source changes. Any error, including
     * a URL that cannot be parsed, emits a single Web(url) and ends the stream.
     */
    fun execute(url: String): Observable<UrlType> {
        return networkRepositoryRx.observeActiveNetwork().switchMap { response ->
            featureToggleRepository.observeCombinedToggles()
                .map { model -> getUrlType(response, url, model) }
        }.onErrorReturnItem(UrlType.Web(url))
    }

    /**
     * Coroutine counterpart of execute: flatMapLatest cancels collection of the previous toggles
     * flow whenever a new network response arrives.
     */
    fun executeCo(url: String): Flow<UrlType> {
        return networkRepositoryCo.activeNetworkFlow
            .flatMapLatest { response ->
                featureToggleRepositoryCo.combinedTogglesFlow
                    .map { model -> getUrlType(response, url, model) }
            }
            .catch {
                // catch handles only upstream failures, such as a parse exception thrown inside
                // getUrlType, then completes after this single emission; exceptions thrown by the
                // collector are not caught here.
                emit(UrlType.Web(url))
            }
    }

    @Suppress("LongMethod")
    private fun getUrlType(response: NetworkResponse, url: String, togglesModel: FeatureToggleModel): UrlType {
        // toHttpUrl throws on a malformed string; for either URL that exception reaches
        // onErrorReturnItem or catch, which turns it into Web(url).
        val networkUrl = response.baseUrl.toHttpUrl()
        val targetUrl = url.toHttpUrl()
        val urlType = if (isTargetUrlParsable(targetUrl, networkUrl)) {
            // Falls back to Web(url) when parse returns null for the first segment or when
            // toUrlType finds no matching shape for that path.
            SupportedPath.parse(targetUrl.pathSegments.first())?.toUrlType(targetUrl)
                ?: UrlType.Web(url)
        } else {
            // The early return skips the feature check, since a Web result needs no toggle.
            return UrlType.Web(url)
        }

        // A Web fallback from the branch above always passes, because it hits the else branch of
        // isFeatureEnabled; Conversation passes when response.features is null.
        return if (isFeatureEnabled(response, togglesModel, urlType)) {
            urlType
        } else {
            UrlType.Web(url)
        }
    }

    // Check if the feature is enabled
    @Suppress("CyclomaticComplexMethod")
    private fun isFeatureEnabled(response: NetworkResponse, toggleModel: FeatureToggleModel, urlType: UrlType) =
        when (urlType) {
            is UrlType.Conversation -> response.features?.privateMessagesEnabled ?: true
            is UrlType.EventsList -> response.isEventsEnabled
            is UrlType.Event -> response.isEventsEnabled
            is UrlType.TasksList -> toggleModel.taskManagement
            is UrlType.Page -> toggleModel.dynamicPages
            is UrlType.KnowledgebasePage -> toggleModel.isKnowledgeBaseEnabled
            is UrlType.Knowledgebase -> toggleModel.isKnowledgeBaseEnabled
            is UrlType.Journey -> toggleModel.employeeJourney
            is UrlType.Journeys -> toggleModel.employeeJourney
            else -> true
        }

    private fun isTargetUrlParsable(targetUrl: HttpUrl, networkUrl: HttpUrl): Boolean {
        // Only the host strings are compared, so a different scheme or port still counts as the
        // same network, while a subdomain does not.
        return targetUrl.host == networkUrl.host && targetUrl.pathSegments.isNotEmpty()
    }

    private fun SupportedPath.toUrlType(targetUrl: HttpUrl): UrlType? {
        val targetUrlPathSegments = targetUrl.pathSegments

        // The when has no else branch, so each new SupportedPath entry needs a branch here. A null
        // result means the URL's shape doesn't fit that path.
        return when (this) {
            SupportedPath.GROUPS -> noEid(targetUrlPathSegments, targetUrl) { GroupsList() }
            SupportedPath.GROUP -> eidFromPath(targetUrlPathSegments) { Group(it) }
            SupportedPath.USER -> eidFromPath(targetUrlPathSegments) { User(it) }

            SupportedPath.PEOPLE -> noEid(targetUrlPathSegments, targetUrl) { People() }
            SupportedPath.ORGANIZATION -> noEid(targetUrlPathSegments, targetUrl) { Organization() }
            // The query wins over the path: ?event=X yields Event(X). Without it, only a bare
            // single-segment URL with no query yields EventsList, so /events/5 becomes null and
            // then Web.
            SupportedPath.EVENTS ->
                valuesFromQuery(targetUrl, URL_PARAM_EVENT) { params ->
                    Event(params.getValue(URL_PARAM_EVENT))
                } ?: noEid(targetUrlPathSegments, targetUrl) { EventsList() }

            SupportedPath.NEWS ->
                valuesFromQuery(targetUrl, URL_PARAM_ITEM) { params ->
                    News(params.getValue(URL_PARAM_ITEM))
                } ?: noEid(targetUrlPathSegments, targetUrl) { NewsList() }

            SupportedPath.INBOX ->
                valuesFromQuery(targetUrl, URL_PARAM_CONVERSATION) {
                    Conversation(it.getValue(URL_PARAM_CONVERSATION))
                } ?: noEid(targetUrlPathSegments, targetUrl) { ConversationsList() }

            SupportedPath.DRIVE -> noEid(targetUrlPathSegments, targetUrl) { Drive(targetUrl.toString()) }
            // /files/abc gives File("abc") and a bare /files gives Drive with the full URL. A path
            // like /files/a/b/c fails both checks and becomes Web.
            SupportedPath.FILES ->
                eidFromPath(targetUrlPathSegments) { File(it) } ?: noEid(targetUrlPathSegments, targetUrl) {
                    Drive(targetUrl.toString())
                }
            SupportedPath.TASKS -> valuesFromQuery(targetUrl, URL_PARAM_TASK) {
                Task(it.getValue(URL_PARAM_TASK))
            } ?: noEid(targetUrlPathSegments, targetUrl) { TasksList() }
            SupportedPath.UPDATE -> eidFromPath(targetUrlPathSegments) { Update(it) }

            SupportedPath.PAGES -> eidFromPath(targetUrlPathSegments) { Page(it) }
            SupportedPath.PAGE -> eidFromPath(targetUrlPathSegments) { Page(it) }

            SupportedPath.KNOWLEDGE_BASE -> eidFromPath(targetUrlPathSegments) {
                KnowledgebasePage(it)
            } ?: noEid(targetUrlPathSegments, targetUrl) { Knowledgebase() }
            SupportedPath.POLL -> eidFromPath(targetUrlPathSegments) { Poll(it) }
            // Unlike EVENTS or TASKS, there is no list fallback, so a journeys URL without a
            // non-blank progress value becomes Web.
            SupportedPath.JOURNEYS -> valuesFromQuery(targetUrl, URL_PARAM_PROGRESS) {
                Journeys(it.getValue(URL_PARAM_PROGRESS))
            }
            SupportedPath.JOURNEY -> eidFromPath(targetUrlPathSegments) { Journey(it) }
            // Both email and authentication_code must be present and non-blank, or this returns
            // null and the caller yields Web.
            SupportedPath.JOIN -> valuesFromQuery(
                targetUrl,
                URL_PARAM_EMAIL,
                URL_PARAM_AUTHENTICATION_CODE
            ) {
                Join(targetUrl.toString(), it.getValue(URL_PARAM_EMAIL), it.getValue(URL_PARAM_AUTHENTICATION_CODE))
            }
            SupportedPath.CONFIRM_EMAIL -> valuesFromQuery(
                targetUrl,
                URL_PARAM_CONFIRM_EMAIL,
                URL_PARAM_CONFIRM_TOKEN,
                URL_PARAM_NETWORK_EID
            ) {
                ConfirmEmail(targetUrl.toString(), it.getValue(URL_PARAM_CONFIRM_EMAIL), it.getValue(URL_PARAM_CONFIRM_TOKEN), it.getValue(URL_PARAM_NETWORK_EID))
            }
        }
    }

    @Suppress("ReturnCount")
    fun valuesFromQuery(targetUrl: HttpUrl, vararg queryNames: String, block: (Map<String, String>) -> UrlType): UrlType? {
        val valuesMap = mutableMapOf<String, String>()
        if (targetUrl.pathSegments.isEmpty() || targetUrl.querySize == 0) {
            return null
        }
        queryNames.forEach { queryName ->
            targetUrl.queryParameter(queryName)?.let { queryValue ->
                if (!queryValue.isBlank()) {
                    valuesMap[queryName] = queryValue
                }
            }
        }
        queryNames.forEach { queryName ->
            if (!valuesMap.containsKey(queryName)) {
                // forEach is inline, so this return leaves valuesFromQuery itself, not just the
                // lambda.
                return null
            }
        }
        return block(valuesMap)
    }

    companion object {
        private const val URL_PARAM_AUTHENTICATION_CODE = "authentication_code"
        private const val URL_PARAM_EMAIL = "email"
        private const val URL_PARAM_EVENT = "event"
        private const val URL_PARAM_ITEM = "item"
        private const val URL_PARAM_CONVERSATION = "conversation"
        private const val URL_PARAM_TASK = "task"
        private const val URL_PARAM_PROGRESS = "progress"
        private const val URL_PARAM_CONFIRM_EMAIL = "confirm_email"
        private const val URL_PARAM_CONFIRM_TOKEN = "confirm_token"
        private const val URL_PARAM_NETWORK_EID = "networkEID"

        /**
         * Reads the id from the last of two or three non-blank segments: ["groups","42"] gives
         * "42", ["files","folder","7"] gives "7". One segment, or four or more, gives null.
         */
        private fun eidFromPath(pieces: List<String>, block: (String) -> UrlType): UrlType? {
            val segments = pieces.filter { it.isNotBlank() } // Blank segments, e.g. from a trailing slash, are ignored
            return when (segments.size) {
                2 -> block(segments[1])
                3 -> block(segments[2])
                else -> null
            }
        }

        private fun noEid(pieces: List<String>, queryUrl: HttpUrl, block: () -> UrlType): UrlType? {
            // Counts the raw segments without dropping blanks, so only a single segment and an
            // empty query match. "/groups/" parses to ["groups",""], which has size 2, and returns
            // null.
            return if (pieces.size == 1 && queryUrl.querySize == 0) {
                block()
            } else {
                null
            }
        }

        /**
         * Checks neither host nor path, only the two query values. It returns null for an
         * unparsable URL or a missing or blank value, and fullUrl keeps the original string.
         */
        fun extractActivateAccountCredentials(url: String): UrlType.Join? {
            val httpUrl = url.toHttpUrlOrNull()
            val email = httpUrl?.queryParameter(URL_PARAM_EMAIL)
            val authCode = httpUrl?.queryParameter(URL_PARAM_AUTHENTICATION_CODE)
            return if (!email.isNullOrBlank() && !authCode.isNullOrBlank()) {
                UrlType.Join(
                    fullUrl = url,
                    email = email,
                    authCode = authCode
                )
            } else {
                null
            }
        }

        /**
         * Same rule as above, but all three of confirm_email, confirm_token and networkEID must be
         * non-blank.
         */
        fun extractConfirmEmailCredentials(url: String): UrlType.ConfirmEmail? {
            val httpUrl = url.toHttpUrlOrNull()
            val confirmEmail = httpUrl?.queryParameter(URL_PARAM_CONFIRM_EMAIL)
            val confirmToken = httpUrl?.queryParameter(URL_PARAM_CONFIRM_TOKEN)
            val networkEID = httpUrl?.queryParameter(URL_PARAM_NETWORK_EID)
            return if (!confirmEmail.isNullOrBlank() && !confirmToken.isNullOrBlank() && !networkEID.isNullOrBlank()) {
                UrlType.ConfirmEmail(
                    fullUrl = url,
                    confirmEmail = confirmEmail,
                    confirmToken = confirmToken,
                    networkEID = networkEID
                )
            } else {
                null
            }
        }
    }
}
