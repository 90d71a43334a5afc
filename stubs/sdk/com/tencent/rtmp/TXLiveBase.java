// Stand-in for the video player SDK's global set-up: it keeps the licence URL and key the app
// passes; the stand-in player plays without them.
package com.tencent.rtmp;

import android.content.Context;

public final class TXLiveBase {
    private static final TXLiveBase INSTANCE = new TXLiveBase();
    private String licenceUrl, licenceKey;

    private TXLiveBase() {}

    public static TXLiveBase getInstance() {
        return INSTANCE;
    }

    public void setLicence(Context context, String url, String key) {
        licenceUrl = url;
        licenceKey = key;
    }

    public String getLicenceUrl() {
        return licenceUrl;
    }
}
