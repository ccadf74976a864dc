/*
 * Filters a caller-supplied set of option types down to those a message allows, asking
 * MessageOptionsRuleFactory for one rule per type and keeping each type whose rule reports
 * isAllowed(). TRANSLATE is dropped first when the toggle model turns translation visibility off.
 * The output keeps the iteration order of optionTypes.
 */
package com.vallelix.feature.options.message

import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.OptionType
import com.vallelix.module.data.model.domain.TranslationModel
import com.vallelix.storage.repository.featuretoggle.FeatureToggleModel

class GetMessageOptionTypeAvailabilityUseCase(
    private val messageOptionsRuleFactory: MessageOptionsRuleFactory
) {

    fun execute(
        messageModel: MessageModel,
        response: NetworkResponse?,
        translationModel: TranslationModel? = null,
        optionTypes: Set<OptionType>,
        featureToggleModel: FeatureToggleModel?
    ): List<OptionType> {
        // A null response gives an empty list, since provideRule needs a non-null response.
        if (response == null) return emptyList()

        val availableOptionTypes = ArrayList<OptionType>()

        for (optionType in optionTypes) {
            // Only an explicit false hides TRANSLATE; a null toggle model makes the comparison
            // false, so the type still goes to its rule.
            val isTranslationHidden =
                optionType == OptionType.TRANSLATE &&
                        featureToggleModel?.isTranslationVisibilityEnabled == false

            if (isTranslationHidden) continue

            // Rules get an empty ignored set here, and missing toggle flags default to false.
            if (
                messageOptionsRuleFactory.provideRule(
                    optionType,
                    messageModel,
                    response,
                    translationModel,
                    emptySet(),
                    featureToggleModel?.duplicateNews ?: false,
                    featureToggleModel?.separateCommentsAndReaction ?: false
                ).isAllowed()
            ) {
                availableOptionTypes.add(optionType)
            }
        }

        return availableOptionTypes
    }

}
