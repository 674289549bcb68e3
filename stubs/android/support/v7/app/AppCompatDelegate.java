// Stand-in for the Android support library's AppCompatDelegate: wraps the activity's framework action bar.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatDelegate {
    private final Activity activity;

    AppCompatDelegate(Activity activity) {
        this.activity = activity;
    }

    /**
     * Never null in this stub, even without an action bar; the library returns null.
     */
    public ActionBar getSupportActionBar() {
        return new ActionBar(activity.getActionBar());
    }
}
