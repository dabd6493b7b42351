/* Stand-in for the GDT ad SDK's ADActivity (stubs/): empty; GDTSDK only checks that the class exists. */
package com.qq.e.ads;

import android.app.Activity;

public class ADActivity extends Activity {
}
