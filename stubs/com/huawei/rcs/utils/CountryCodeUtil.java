// Stand-in for the RCS SDK's CountryCodeUtil (not in the tree): only the members this project's code calls.
package com.huawei.rcs.utils;

import android.text.TextUtils;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.UserInfo;

/**
 * Puts the signed-in user's country code in front of national numbers.
 */
public class CountryCodeUtil {

    /**
     * "013912345678" with country code "86" gives "+8613912345678". Numbers that already start
     * with '+', and all numbers while no country code is known, are returned unchanged.
     */
    public static String addCountryCodeToNumber(String number) {
        if (TextUtils.isEmpty(number) || number.startsWith("+")) {
            return number;
        }
        UserInfo user = LoginApi.getUserInfo(LoginApi.getLastUserName());
        if (user == null || TextUtils.isEmpty(user.countryCode)) {
            return number;
        }
        String countryCode = user.countryCode.startsWith("+") ? user.countryCode.substring(1) : user.countryCode;
        String national = number.startsWith("0") ? number.substring(1) : number;
        return "+" + countryCode + national;
    }
}
