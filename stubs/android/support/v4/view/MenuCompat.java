// Stand-in for the Android support library's MenuCompat: hands on to the framework Menu.
package android.support.v4.view;

import android.view.Menu;

public class MenuCompat {
    public static void setGroupDividerEnabled(Menu menu, boolean enabled) {
        // Calls this at every API level; the library skips it below 28.
        menu.setGroupDividerEnabled(enabled);
    }
}
