// Stand-in for the Kuaishou ad SDK's web view activity class; the app only tests `is` against it.
package com.kwad.sdk.api.proxy.app;

import android.app.Activity;

public class AdWebViewActivity extends Activity {
}
