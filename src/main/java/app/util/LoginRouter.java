/*
 * Implements the drama SDK router's login hook by asking ActivityStackManager for the current top
 * activity.
 */
package app.util;

import com.bytedance.sdk.djx.IDJXRouter;
import com.bytedance.sdk.djx.IDJXService;
import com.miroto.base2.manager.ActivityStackManager;

public final class LoginRouter implements IDJXRouter {
    @Override
    public void onLogin(IDJXService.IDJXCallback cb) {
        ActivityStackManager.getTopActivity();
    }
}
