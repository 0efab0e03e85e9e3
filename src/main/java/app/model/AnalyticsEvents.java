/*
 * Logs a Firebase select-content event with a normalized item id; the static analytics field must
 * be set first or logging fails with a null reference.
 */
package app.model;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class AnalyticsEvents {

  public static FirebaseAnalytics analytics;

  /**
   * " new filter " becomes NEW_FILTER.
   */
  private static String toItemId(final String category) {
    return category.trim().toUpperCase().replace(" ", "_");
  }

  public static void logContentSelected(final String category, final String itemId) {
    final Bundle bundle = new Bundle();
    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, category);
    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, toItemId(itemId));
    analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
  }
}
