// Stand-in for the Android support library's obfuscated menu helper: turns on the menu's group dividers.
package android.support.v4.g;

import android.view.Menu;

public class h {
    public static void a(Menu menu) {
        menu.setGroupDividerEnabled(true);
    }
}
