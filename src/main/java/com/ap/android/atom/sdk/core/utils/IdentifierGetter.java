package com.ap.android.atom.sdk.core.utils;

import android.content.Context;

/**
 * Looks resources up by name, so the SDK needs no R class of its own.
 */
public final class IdentifierGetter {

    public static int getStyleIdentifier(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getLayoutIdentifier(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getIDIdentifier(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Looked up in the app's own package. A missing name gives 0, which callers must check
        // before use.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
