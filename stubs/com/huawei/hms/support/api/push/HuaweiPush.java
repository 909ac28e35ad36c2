// Stand-in for the push service SDK's HuaweiPush (not in the tree): only the members this project's code calls.
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

import java.util.WeakHashMap;

/**
 * The push API of the push service. A token request succeeds (code 0) on a connected client and
 * fails (code 1) otherwise. The push state and the normal-message switch are kept per client.
 */
public class HuaweiPush {

    public static final String PUSH_API = "HuaweiPush.API";

    public static class HuaweiPushApi {

        public static final int RET_OK = 0;

        public static final int RET_NOT_CONNECTED = 1;

        private static final WeakHashMap<HuaweiApiClient, Boolean> sReceiveNormalMsg = new WeakHashMap<HuaweiApiClient, Boolean>();

        public static PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            int retCode = client != null && client.isConnected() ? RET_OK : RET_NOT_CONNECTED;
            return new PendingResult<TokenResult>(new TokenResult(retCode));
        }

        /**
         * The service would answer with a state broadcast; no one in this process listens for it,
         * so the request ends here.
         */
        public static void getPushState(HuaweiApiClient client) {
        }

        public static synchronized void enableReceiveNormalMsg(HuaweiApiClient client, boolean enabled) {
            sReceiveNormalMsg.put(client, enabled);
        }
    }
}
