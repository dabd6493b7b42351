/*
 * Subclasses the support library FileProvider with no changes, so a provider can be declared under
 * this class's own name.
 */
package com.ap.android.atom.sdk.ad.gdt;

import android.support.v4.content.FileProvider;

public class GdtFileProvider extends FileProvider {

}
