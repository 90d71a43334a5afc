/*
 * Supports opening an app store page. buildMarketIntent makes a VIEW intent for a market details
 * URI, and cannotResolve asks PackageManager whether any activity can handle that intent, so a
 * caller can check before starting it.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public abstract class MarketIntents {
    /** 构建 market://details?id=包名 的 Intent */
    public static Intent buildMarketIntent(Context context, String packageName) {
        String marketUrl = "market://details?id=" + packageName;

        return new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
    }

    /** 没有可处理该 Intent 的 Activity 时返回 true */
    public static boolean cannotResolve(Context context, Intent marketIntent) {
        PackageManager pm = context.getPackageManager();

        List<ResolveInfo> list = pm.queryIntentActivities(marketIntent, 0);

        // A null list and an empty list both count as unresolvable.
        return list == null || list.size() <= 0;
    }
}
