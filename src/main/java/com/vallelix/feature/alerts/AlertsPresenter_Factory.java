/*
 * Builds AlertsPresenter instances for a Dagger graph from six providers, one for each constructor
 * argument. create stores the providers; get asks each of them for its value at call time and
 * passes the values to newInstance, which calls the constructor. Each get therefore returns a new
 * presenter, with dependencies as fresh or as shared as their providers make them.
 */
package com.vallelix.feature.alerts;

import com.vallelix.feature.alerts.usecase.GetAlertsUseCase;
import com.vallelix.feature.alerts.usecase.MarkAlertReadUseCase;
import com.vallelix.feature.alerts.usecase.MarkAlertsReadUseCase;
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepositoryCo;
import com.vallelix.usecase.JoinGroupUseCase;
import com.vallelix.usecase.LeaveGroupUseCase;

import dagger.internal.Provider;

/**
 * Holds one provider per dependency, in the same order as the presenter constructor parameters.
 */
public final class AlertsPresenter_Factory implements Provider<AlertsPresenter> {
  private final Provider<JoinGroupUseCase> joinGroupUseCaseProvider;

  private final Provider<LeaveGroupUseCase> leaveGroupUseCaseProvider;

  private final Provider<GetAlertsUseCase> getAlertsUseCaseProvider;

  private final Provider<MarkAlertsReadUseCase> markAlertsReadUseCaseProvider;

  private final Provider<MarkAlertReadUseCase> markAlertReadUseCaseProvider;

  private final Provider<FeatureToggleRepositoryCo> featureToggleRepositoryCoProvider;

  public AlertsPresenter_Factory(Provider<JoinGroupUseCase> joinGroupUseCaseProvider,
      Provider<LeaveGroupUseCase> leaveGroupUseCaseProvider,
      Provider<GetAlertsUseCase> getAlertsUseCaseProvider,
      Provider<MarkAlertsReadUseCase> markAlertsReadUseCaseProvider,
      Provider<MarkAlertReadUseCase> markAlertReadUseCaseProvider,
      Provider<FeatureToggleRepositoryCo> featureToggleRepositoryCoProvider) {
    this.joinGroupUseCaseProvider = joinGroupUseCaseProvider;
    this.leaveGroupUseCaseProvider = leaveGroupUseCaseProvider;
    this.getAlertsUseCaseProvider = getAlertsUseCaseProvider;
    this.markAlertsReadUseCaseProvider = markAlertsReadUseCaseProvider;
    this.markAlertReadUseCaseProvider = markAlertReadUseCaseProvider;
    this.featureToggleRepositoryCoProvider = featureToggleRepositoryCoProvider;
  }

  /**
   * Resolves all six dependencies on each call and builds a new presenter from them; the instance
   * is not cached here.
   */
  @Override
  public AlertsPresenter get() {
    return newInstance(joinGroupUseCaseProvider.get(), leaveGroupUseCaseProvider.get(), getAlertsUseCaseProvider.get(), markAlertsReadUseCaseProvider.get(), markAlertReadUseCaseProvider.get(), featureToggleRepositoryCoProvider.get());
  }

  /**
   * Static entry point that wraps the six providers in a new factory without resolving any of them
   * yet.
   */
  public static AlertsPresenter_Factory create(
      Provider<JoinGroupUseCase> joinGroupUseCaseProvider,
      Provider<LeaveGroupUseCase> leaveGroupUseCaseProvider,
      Provider<GetAlertsUseCase> getAlertsUseCaseProvider,
      Provider<MarkAlertsReadUseCase> markAlertsReadUseCaseProvider,
      Provider<MarkAlertReadUseCase> markAlertReadUseCaseProvider,
      Provider<FeatureToggleRepositoryCo> featureToggleRepositoryCoProvider) {
    return new AlertsPresenter_Factory(joinGroupUseCaseProvider, leaveGroupUseCaseProvider, getAlertsUseCaseProvider, markAlertsReadUseCaseProvider, markAlertReadUseCaseProvider, featureToggleRepositoryCoProvider);
  }

  /**
   * Calls the presenter constructor directly with ready values; it can be used without any
   * providers.
   */
  public static AlertsPresenter newInstance(JoinGroupUseCase joinGroupUseCase,
      LeaveGroupUseCase leaveGroupUseCase, GetAlertsUseCase getAlertsUseCase,
      MarkAlertsReadUseCase markAlertsReadUseCase, MarkAlertReadUseCase markAlertReadUseCase,
      FeatureToggleRepositoryCo featureToggleRepositoryCo) {
    return new AlertsPresenter(joinGroupUseCase, leaveGroupUseCase, getAlertsUseCase, markAlertsReadUseCase, markAlertReadUseCase, featureToggleRepositoryCo);
  }
}
