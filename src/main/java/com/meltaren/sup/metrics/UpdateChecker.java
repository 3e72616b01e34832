/*
 * Declares one method that receives an Activity to check for updates.
 */
package com.meltaren.sup.metrics;

import android.app.Activity;

public interface UpdateChecker {
    public void checkForUpdates(final Activity activity);
}
