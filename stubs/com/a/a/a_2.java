// Stand-in for an obfuscated init library (not served by any registry): its init does nothing.
package com.a.a;

import android.content.Context;

public class a_2 {

    public static void a(Context context) {
    }
}
