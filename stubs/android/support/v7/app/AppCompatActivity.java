// Stand-in for the Android support library's AppCompatActivity (not served by the registries here):
// a framework Activity whose delegate hands out the framework action bar.
package android.support.v7.app;

import android.app.Activity;

/**
 * Lifecycle calls never reach the delegate here, unlike the library.
 */
public class AppCompatActivity extends Activity {
    private AppCompatDelegate delegate;

    public AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = new AppCompatDelegate(this);
        }
        return delegate;
    }
}
