// Stand-in for the liveroom SDK's WifiAdmin (not in the tree): only the members this project's code calls.
package com.huawei.remote.liveroom.impl;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.huawei.remote.liveroom.WifiInfomation;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi scanning and joining through the phone's WifiManager.
 */
public class WifiAdmin {

    private final WifiManager mWifiManager;

    public WifiAdmin(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public List<WifiInfomation> getScanResult() {
        List<WifiInfomation> result = new ArrayList<WifiInfomation>();
        if (mWifiManager == null || mWifiManager.getScanResults() == null) {
            return result;
        }
        for (ScanResult scanResult : mWifiManager.getScanResults()) {
            result.add(new WifiInfomation(scanResult.SSID, scanResult.capabilities, scanResult.level));
        }
        return result;
    }

    /**
     * Joins the network. Types: 0 open, 1 WEP, anything else WPA.
     */
    public boolean connectToSsid(String ssid, String key, int type) {
        if (mWifiManager == null) {
            return false;
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (type == 0) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == 1) {
            config.wepKeys[0] = "\"" + key + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + key + "\"";
        }
        int networkId = mWifiManager.addNetwork(config);
        return networkId != -1 && mWifiManager.enableNetwork(networkId, true);
    }
}
