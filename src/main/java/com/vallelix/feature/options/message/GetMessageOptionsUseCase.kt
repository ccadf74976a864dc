/*
 * Builds the option menu for one message as a one-shot flow. execute resolves the network
 * synchronously, then combines the message (passed through filterSome), its translation and the
 * combined feature toggles, and maps the first triple through toOptions. toOptions walks the
 * OptionType entries, drops ignored ones, and checks each of the rest with isOptionAvailable
 * before wrapping it in a MessageOptionModel. isOptionAvailable hides translation actions when the
 * toggles disable translations, except on tasks, and otherwise defers to the rule factory.
 */
package com.vallelix.feature.options.message

import com.vallelix.dagger.IoDispatcher
import com.vallelix.extensions.filterSome
import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.module.data.model.domain.HasAuthorModel
import com.vallelix.module.data.model.domain.HasPinModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.MessageOptionModel
import com.vallelix.module.data.model.domain.OptionType
import com.vallelix.module.data.model.domain.TranslationModel
import com.vallelix.storage.repository.MessageRepository
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepositoryCo
import com.vallelix.storage.repository.message.MessageTranslationRepository
import com.vallelix.usecase.GetNetworkUseCase
import com.vallelix.util.combineLatestWithTriple
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take

class GetMessageOptionsUseCase(
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
    private val messageRepository: MessageRepository,
    private val translationRepository: MessageTranslationRepository,
    private val getNetworkUseCase: GetNetworkUseCase,
    private val messageOptionsRuleFactory: MessageOptionsRuleFactory,
    private val featureToggleRepositoryCo: FeatureToggleRepositoryCo
) {

    fun execute(
        messageEid: String,
        networkEid: String,
        ignoringOptions: Set<OptionType>
    ): Flow<List<MessageOptionModel>> {
        // An unknown network returns a flow that emits a single empty list, so collectors still
        // receive a value.
        val network = getNetworkUseCase.getNetwork(networkEid) ?: return flowOf(emptyList())

        // Only the first combined triple is used, so later changes to the message, translation or
        // toggles do not rebuild the list; flowOn runs the upstream work and the mapping on the IO
        // dispatcher.
        return combineLatestWithTriple(
            messageRepository.getMessageByEidFlow(messageEid).filterSome(),
            translationRepository.getTranslationsByEidFlow(messageEid),
            featureToggleRepositoryCo.getCombinedTogglesFlow()
        )
            .take(1)
            .map { (message, translation, featureToggle) ->
                toOptions(
                    model = message,
                    response = network,
                    translationModel = translation,
                    ignoredOptions = ignoringOptions,
                    duplicateNews = featureToggle.duplicateNews,
                    separateCommentsAndReaction = featureToggle.separateCommentsAndReaction,
                    hideTranslations = !featureToggle.isTranslationVisibilityEnabled
                )
            }.flowOn(ioDispatcher)
    }

    private fun isOptionAvailable(
        optionType: OptionType,
        model: MessageModel,
        response: NetworkResponse,
        translationModel: TranslationModel?,
        ignoredOptions: Set<OptionType>,
        duplicateNews: Boolean,
        separateCommentsAndReaction: Boolean,
        hideTranslations: Boolean
    ): Boolean {
        // REMOVE_TRANSLATION counts as a translation action too, so hiding translations also
        // removes the option to undo one.
        val isTranslationAction = optionType in listOf(
            OptionType.TRANSLATE,
            OptionType.REMOVE_TRANSLATION
        )

        val isNotTask = model.type != MessageModel.Type.TASK
        // Tasks are exempt. For example, with hideTranslations true, TRANSLATE on a TASK still
        // goes to its rule, while on any other type this returns false.
        val shouldHideForTranslations = isTranslationAction && hideTranslations && isNotTask

        if (shouldHideForTranslations) return false

        return messageOptionsRuleFactory.provideRule(
            optionType,
            model,
            response,
            translationModel,
            ignoredOptions,
            duplicateNews,
            separateCommentsAndReaction
        ).isAllowed()
    }

    private fun toOptions(
        model: MessageModel,
        response: NetworkResponse,
        translationModel: TranslationModel?,
        ignoredOptions: Set<OptionType>,
        duplicateNews: Boolean,
        separateCommentsAndReaction: Boolean,
        hideTranslations: Boolean
    ): List<MessageOptionModel> {
        // Entries are tested in enum declaration order, which becomes the menu order. Ignored
        // types are removed before any rule is built, and the same set is also passed to each
        // rule.
        return OptionType.entries.filter { optionType ->
            optionType !in ignoredOptions &&
                    isOptionAvailable(
                        optionType,
                        model,
                        response,
                        translationModel,
                        ignoredOptions,
                        duplicateNews,
                        separateCommentsAndReaction,
                        hideTranslations
                    )
        }.map { optionType ->
            if (optionType == OptionType.UNPIN || optionType == OptionType.CONFIGURE_PIN) {
                // Only the pin options carry pinUntil, taken when the message implements
                // HasPinModel. The other branch leaves it at the constructor default. A model
                // without HasAuthorModel gives a null author eid.
                MessageOptionModel(
                    messageEid = model.eid,
                    optionType = optionType,
                    messageType = model.type,
                    pinUntil = (model as? HasPinModel)?.pinnedUntil,
                    currentUserAuthorEid = (model as? HasAuthorModel)?.authorEid
                )
            } else {
                MessageOptionModel(
                    messageEid = model.eid,
                    optionType = optionType,
                    messageType = model.type,
                    currentUserAuthorEid = (model as? HasAuthorModel)?.authorEid
                )
            }
        }
    }

}
