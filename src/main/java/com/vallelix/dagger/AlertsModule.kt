/*
 * Supplies the alerts feature's presenter, string provider and formatter to the app-wide Hilt
 * graph. The formatter's AlertsStringProvider comes from provideAlertsStringProvider in this same
 * module, so asking for an AlertFormatter runs both of those methods in turn.
 */
package com.vallelix.dagger

import android.content.Context
import com.vallelix.feature.alerts.AlertsPresenter
import com.vallelix.feature.alerts.AlertsPresenter_Factory
import com.vallelix.feature.alerts.formatter.AlertFormatter
import com.vallelix.feature.alerts.formatter.AlertFormatter_Factory
import com.vallelix.feature.alerts.formatter.AlertsStringProvider
import com.vallelix.feature.alerts.usecase.GetAlertsUseCase
import com.vallelix.feature.alerts.usecase.MarkAlertReadUseCase
import com.vallelix.feature.alerts.usecase.MarkAlertsReadUseCase
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepositoryCo
import com.vallelix.usecase.JoinGroupUseCase
import com.vallelix.usecase.LeaveGroupUseCase
import com.vallelix.util.Logger
import com.vallelix.util.SpannableStringFormatter
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

/**
 * The alerts screen's presenter and formatter, built through their factories (they carry no
 * @Inject). Unscoped: every screen gets its own.
 */
@Module
@InstallIn(SingletonComponent::class)
object AlertsModule {

    /**
     * Dagger fills the six parameters by type. newInstance then takes them in the constructor's
     * own order, so reordering the presenter's constructor means reordering this argument list as
     * well.
     */
    @Provides
    fun provideAlertsPresenter(
        joinGroupUseCase: JoinGroupUseCase,
        leaveGroupUseCase: LeaveGroupUseCase,
        getAlertsUseCase: GetAlertsUseCase,
        markAlertsReadUseCase: MarkAlertsReadUseCase,
        markAlertReadUseCase: MarkAlertReadUseCase,
        featureToggleRepositoryCo: FeatureToggleRepositoryCo
    ): AlertsPresenter = AlertsPresenter_Factory.newInstance(
        joinGroupUseCase,
        leaveGroupUseCase,
        getAlertsUseCase,
        markAlertsReadUseCase,
        markAlertReadUseCase,
        featureToggleRepositoryCo
    )

    /**
     * Takes no arguments, and with no scope each AlertFormatter built below receives a fresh
     * instance.
     */
    @Provides
    fun provideAlertsStringProvider(): AlertsStringProvider = AlertsStringProvider()

    /**
     * The Context is the application one, so the formatter holds no Activity reference. IDBHandler
     * resolves through StorageModule's binding to InMemoryDBHandler.
     */
    @Provides
    fun provideAlertFormatter(
        spannableStringFormatter: SpannableStringFormatter,
        @ApplicationContext applicationContext: Context,
        logger: Logger,
        alertsStringProvider: AlertsStringProvider,
        dbHandler: IDBHandler
    ): AlertFormatter = AlertFormatter_Factory.newInstance(
        spannableStringFormatter,
        applicationContext,
        logger,
        alertsStringProvider,
        dbHandler
    )
}
