/*
 * Builds AlertFormatter objects for Dagger injection. The factory holds five providers, one for
 * each constructor dependency. Each get() call asks every provider for a value and passes the
 * values to newInstance, which calls the AlertFormatter constructor. create wraps a set of
 * providers in a new factory. newInstance lets a caller build a formatter from dependencies it has
 * already resolved, without using providers.
 */
package com.vallelix.feature.alerts.formatter;

import android.content.Context;

import com.vallelix.storage.IDBHandler;
import com.vallelix.util.Logger;
import com.vallelix.util.SpannableStringFormatter;

import dagger.internal.Provider;

public final class AlertFormatter_Factory implements Provider<AlertFormatter> {
  /**
   * The providers are stored rather than their values, so each dependency is resolved only when
   * get() runs, not when the factory is built.
   */
  private final Provider<SpannableStringFormatter> spannableStringFormatterProvider;

  private final Provider<Context> applicationContextProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<AlertsStringProvider> alertsStringProviderProvider;

  private final Provider<IDBHandler> dbHandlerProvider;

  public AlertFormatter_Factory(Provider<SpannableStringFormatter> spannableStringFormatterProvider,
      Provider<Context> applicationContextProvider, Provider<Logger> loggerProvider,
      Provider<AlertsStringProvider> alertsStringProviderProvider,
      Provider<IDBHandler> dbHandlerProvider) {
    this.spannableStringFormatterProvider = spannableStringFormatterProvider;
    this.applicationContextProvider = applicationContextProvider;
    this.loggerProvider = loggerProvider;
    this.alertsStringProviderProvider = alertsStringProviderProvider;
    this.dbHandlerProvider = dbHandlerProvider;
  }

  @Override
  public AlertFormatter get() {
    // Every call builds a new AlertFormatter. Whether its dependencies are shared between calls
    // depends only on what each provider returns, so this factory does not cache anything itself.
    return newInstance(spannableStringFormatterProvider.get(), applicationContextProvider.get(), loggerProvider.get(), alertsStringProviderProvider.get(), dbHandlerProvider.get());
  }

  public static AlertFormatter_Factory create(Provider<SpannableStringFormatter> spannableStringFormatterProvider,
      Provider<Context> applicationContextProvider, Provider<Logger> loggerProvider,
      Provider<AlertsStringProvider> alertsStringProviderProvider,
      Provider<IDBHandler> dbHandlerProvider) {
    // This only wraps the providers; none of them is asked for a value until get() is called.
    return new AlertFormatter_Factory(spannableStringFormatterProvider, applicationContextProvider, loggerProvider, alertsStringProviderProvider, dbHandlerProvider);
  }

  public static AlertFormatter newInstance(SpannableStringFormatter spannableStringFormatter,
      Context applicationContext, Logger logger, AlertsStringProvider alertsStringProvider,
      IDBHandler dbHandler) {
    return new AlertFormatter(spannableStringFormatter, applicationContext, logger, alertsStringProvider, dbHandler);
  }
}
