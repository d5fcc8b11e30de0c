// Stand-in for an obfuscated init library (not served by any registry; LeakCanary-like): never an analyzer process, install does nothing.
package com.b.a;

import android.app.Application;
import android.content.Context;

public class a_2 {

    /** isInAnalyzerProcess */
    public static boolean a(Context context) {
        return false;
    }

    /** install */
    public static void a(Application application) {
    }
}
