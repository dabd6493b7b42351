/* Stand-in for Firebase's FirebaseApp (stubs/): initializeApp records the context and options it was
 * given as the process's app. */
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {

    private static FirebaseApp instance;

    private final Context context;
    private final FirebaseOptions options;

    private FirebaseApp(Context context, FirebaseOptions options) {
        this.context = context;
        this.options = options;
    }

    public static FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        // A second call replaces the app in this stub, unlike Firebase, which throws
        // IllegalStateException when the default app already exists.
        instance = new FirebaseApp(context, options);
        return instance;
    }
}
