/* Stand-in for the Tick ad SDK's ContextHolder (stubs/): a static place for the application context.
 * Nothing in this stand-in sets it; whoever does sets the field directly. */
package com.ap.x.t.others;

import android.content.Context;

public final class ContextHolder {

    public static Context context;

    private ContextHolder() {
    }
}
