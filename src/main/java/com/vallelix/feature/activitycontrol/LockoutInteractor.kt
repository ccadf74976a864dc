/*
 * Turns the lockout screen's single action stream into results: each action subtype is filtered
 * out of the shared flow, handled on its own branch, and the branches are merged back into one
 * result flow. Loading the statement and accepting it each frame their work with a started and a
 * finished result, so the screen can show progress. A failure becomes a result value instead of
 * ending the stream. ReadStatement needs no I/O and is mapped straight to StatementRead.
 */
package com.vallelix.feature.activitycontrol

import com.vallelix.api.webservice.ActivityControlService
import com.vallelix.feature.activitycontrol.usecase.AcceptActivityControlStatementUseCase
import com.vallelix.viewmodel.rx.CoInteractor
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

internal class LockoutInteractor @Inject constructor(
    private val activityControlService: ActivityControlService,
    private val acceptActivityControlStatementUseCase: AcceptActivityControlStatementUseCase
) : CoInteractor<LockoutAction, LockoutResult> {

    /**
     * flatMapLatest drops the previous load or accept of the same subtype when a new one arrives,
     * so only the latest request's results continue.
     */
    override fun actionProcessor(action: Flow<LockoutAction>): Flow<LockoutResult> = merge(
        action.filterIsInstance<LockoutAction.LoadStatement>().flatMapLatest(::loadStatement),
        action.filterIsInstance<LockoutAction.AcceptStatement>().flatMapLatest(::acceptStatement),
        action.filterIsInstance<LockoutAction.ReadStatement>().map { LockoutResult.StatementRead(it.isRead) }
    )

    private fun loadStatement(action: LockoutAction.LoadStatement): Flow<LockoutResult> =
        flow<LockoutResult> {
            // catch comes after onStart, so it turns the service's exception into ContentError;
            // onCompletion comes after catch, so ContentLoadingFinished follows either
            // ContentLoaded or ContentError.
            emit(LockoutResult.ContentLoaded(activityControlService.getActivityControlStatement(action.networkEid)))
        }
            .onStart { emit(LockoutResult.ContentLoadingStarted) }
            .catch { emit(LockoutResult.ContentError(it)) }
            .onCompletion { emit(LockoutResult.ContentLoadingFinished) }

    private fun acceptStatement(action: LockoutAction.AcceptStatement): Flow<LockoutResult> =
        flow<LockoutResult> {
            acceptActivityControlStatementUseCase.execute(action.networkEid, action.userEid)
            // StatementAccepted is emitted only if execute returns without throwing; a failure
            // becomes the general Error result, not ContentError, and
            // StatementAcceptanceLoadingFinished still follows.
            emit(LockoutResult.StatementAccepted)
        }
            .onStart { emit(LockoutResult.StatementAcceptanceLoadingStarted) }
            .catch { emit(LockoutResult.Error(it)) }
            .onCompletion { emit(LockoutResult.StatementAcceptanceLoadingFinished) }
}
