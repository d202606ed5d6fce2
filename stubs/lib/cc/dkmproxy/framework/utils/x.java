/* Stand-in for the DKM channel SDK's bundled xUtils3 entry (x.app(), x.Ext.init). */
package cc.dkmproxy.framework.utils;

import android.app.Application;

public final class x {
    private static Application app;

    public static Application app() {
        return app;
    }

    public static class Ext {
        public static void init(Application application) {
            app = application;
        }
    }
}
