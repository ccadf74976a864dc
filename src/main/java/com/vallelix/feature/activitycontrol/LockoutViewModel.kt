/*
 * Drives the lockout statement screen. UI calls are wrapped as actions and passed to the
 * interactor-backed base class. Each result that comes back is folded into an immutable
 * LockoutStatementState by stateReducer, which copies the previous state and changes only the
 * fields that result owns. Loading flags are set and cleared by paired Started/Finished results.
 * The error and acceptance events are wrapped in OneShot so each is delivered once.
 */
package com.vallelix.feature.activitycontrol

import com.vallelix.viewmodel.coroutines.CoViewModel
import com.vallelix.viewmodel.rx.OneShot
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
internal class LockoutViewModel @Inject constructor(
    interactor: LockoutInteractor,
    private val lockoutUiMapper: LockoutUiMapper
) : CoViewModel<LockoutAction, LockoutResult, LockoutStatementState>(interactor) {

    /**
     * Initial state has every Boolean off, the single nullable slot null and both OneShot slots
     * empty, so nothing is shown as loading, failed or accepted yet.
     */
    override fun getDefaultState() = LockoutStatementState(
        false,
        false,
        OneShot.empty(),
        null,
        false,
        false,
        OneShot.empty()
    )

    override fun stateReducer(): (LockoutStatementState, LockoutResult) -> LockoutStatementState = { prevState, result ->
        when (result) {
            LockoutResult.ContentLoadingStarted -> {
                prevState.copy(isContentLoadingInProgress = true)
            }

            LockoutResult.ContentLoadingFinished -> {
                prevState.copy(isContentLoadingInProgress = false)
            }

            is LockoutResult.ContentLoaded -> {
                // A successful load also clears any earlier general error, so retrying after a
                // ContentError hides the message.
                prevState.copy(
                    shouldShowGeneralErrorMessage = false,
                    statementModel = lockoutUiMapper.mapLockoutUiModel(result.statementModel)
                )
            }

            is LockoutResult.ContentError -> {
                // The model is dropped on error so an old statement is not shown next to the error
                // message.
                prevState.copy(shouldShowGeneralErrorMessage = true, statementModel = null)
            }

            is LockoutResult.Error -> {
                // Unlike ContentError this leaves the loaded statement in place and only emits a
                // one-time error event.
                prevState.copy(error = OneShot(result.error))
            }

            LockoutResult.StatementAccepted -> {
                // A fresh OneShot is made per acceptance, so accepting twice still emits the event
                // twice.
                prevState.copy(isStatementAcceptedOneShot = OneShot(Unit))
            }

            LockoutResult.StatementAcceptanceLoadingStarted -> {
                prevState.copy(isStatementAcceptanceOperationInProgress = true)
            }

            LockoutResult.StatementAcceptanceLoadingFinished -> {
                prevState.copy(isStatementAcceptanceOperationInProgress = false)
            }

            is LockoutResult.StatementRead -> {
                prevState.copy(isStatementRead = result.isRead)
            }
        }
    }


    fun loadStatement(networkEid: String) {
        // These methods only post actions; the state they lead to arrives later through
        // stateReducer, not as a return value.
        postAction(LockoutAction.LoadStatement(networkEid))
    }

    fun acceptStatement(networkEid: String, userEid: String) {
        postAction(LockoutAction.AcceptStatement(networkEid, userEid))
    }
    fun readStatement(isRead: Boolean){
        postAction(LockoutAction.ReadStatement(isRead))
    }
}
