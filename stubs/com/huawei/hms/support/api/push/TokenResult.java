// Stand-in for the push service SDK's TokenResult (not in the tree): only the members this project's code calls.
package com.huawei.hms.support.api.push;

/**
 * Result of a token request: its return code, 0 on success.
 */
public class TokenResult {

    private final TokenRes mTokenRes;

    public TokenResult(int retCode) {
        mTokenRes = new TokenRes(retCode);
    }

    public TokenRes getTokenRes() {
        return mTokenRes;
    }

    public static class TokenRes {

        private final int retCode;

        public TokenRes(int retCode) {
            this.retCode = retCode;
        }

        public int getRetCode() {
            return retCode;
        }
    }
}
