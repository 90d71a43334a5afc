// Stand-in for the ad SDK's portrait ad activity class; the app only tests `is` against it.
package com.bytedance.sdk.openadsdk.stub.activity;

import android.app.Activity;

public class Stub_Standard_Portrait_Activity extends Activity {
}
