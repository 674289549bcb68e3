// Stand-in for the Android support library's ActionBar, with the obfuscated names the app calls;
// each hands on to the framework's android.app.ActionBar.
package android.support.v7.app;

public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    // show the home icon
    public void b() {
        bar.setDisplayShowHomeEnabled(true);
    }

    // show the title
    public void c() {
        bar.setDisplayShowTitleEnabled(true);
    }

    // show the bar
    public void a() {
        bar.show();
    }

    public void a(CharSequence title) {
        bar.setTitle(title);
    }
}
