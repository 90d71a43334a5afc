// Stand-in for the Baidu ad SDK's reward video activity class; the app only tests `is` against it.
package com.baidu.mobads.sdk.api;

import android.app.Activity;

public class MobRewardVideoActivity extends Activity {
}
