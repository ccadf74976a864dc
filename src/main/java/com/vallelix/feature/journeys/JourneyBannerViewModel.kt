/*
 * Decides whether the journeys banner is visible. load combines the JOURNEYS_UI feature toggle
 * with journey availability and writes each resulting JourneyUiState into a LiveData. Views read
 * that LiveData either through a lifecycle Observer or as Compose State. Until load emits, and
 * after any failure, the state is the hidden default.
 */
package com.vallelix.feature.journeys

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vallelix.module.data.model.domain.FeatureToggle
import com.vallelix.module.data.model.domain.JourneyStatus
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepositoryCo
import com.vallelix.ui.state.banners.BannerUiState
import com.vallelix.viewmodel.ViewModelUiState
import com.vallelix.viewmodel.rx.OneShot
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@HiltViewModel
class JourneyBannerViewModel @Inject constructor(
    private val toggleRepository: FeatureToggleRepositoryCo,
    private val getJourneysAvailabilityUseCase: GetJourneysAvailabilityUseCase
) : ViewModel(), ViewModelUiState<BannerUiState> {

    private val defaultState =
        BannerUiState.JourneyUiState(show = false, action = OneShot.empty())

    private val uiState = MutableLiveData(defaultState)

    /**
     * Wraps the caller's observer so it can accept any supertype of BannerUiState, and forwards
     * each value unchanged.
     */
    override fun observeUiState(owner: LifecycleOwner, observer: Observer<in BannerUiState>) {
        uiState.observe(owner, Observer { observer.onChanged(it) })
    }

    @Composable
    fun observeUiState(): State<BannerUiState.JourneyUiState> = uiState.observeAsState(defaultState)

    /**
     * Each call starts another collection in viewModelScope, which is cancelled when the ViewModel
     * is cleared.
     */
    fun load() {
        viewModelScope.launch {
            // flatMapLatest cancels the previous inner flow whenever the combined toggles emit.
            // Turning the toggle off therefore stops the availability flow and emits the hidden
            // default.
            toggleRepository
                .getCombinedTogglesFlow()
                .flatMapLatest { toggles ->
                    val isEnabled = toggles[FeatureToggle.JOURNEYS_UI].isEnabled
                    if (!isEnabled) {
                        flowOf(defaultState)
                    } else {
                        getJourneysAvailabilityUseCase.getAvailabilityFlow(
                            status = JourneyStatus.TO_COMPLETE
                        ).map {
                            BannerUiState.JourneyUiState(show = it, action = OneShot.empty())
                        }
                    }
                }.catch {
                    // An exception from the toggles, the fetch or the availability flow emits the
                    // hidden default. The upstream has ended at that point, so no more updates
                    // arrive until load is called again.
                    emit(defaultState)
                }
                .collect {
                    uiState.value = it
                }
        }
    }
}
