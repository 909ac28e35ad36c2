/*
 * Tracks discovered devices by merging rounds of discovery into one published list keyed by IP
 * address. Each round's devices are collected by add into one of two candidate lists.
 * notifyAddFinished closes the round: it merges both candidates into the published list, then
 * empties the other candidate for the next round. A device therefore stays listed while it was
 * reported in the round just closed or the one before it. Readers take only the list lock.
 */
package com.huawei.remote.liveroom;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeviceInfoList {
    private static final String TAG = "Demo.DeviceInfoList";

    /**
     * Number of rounds kept; a device missing from this many consecutive rounds drops out of the
     * published list.
     */
    private static final int MAX_CANDIDATE_NUM = 2;

    private List<DeviceInfo> mDeviceInfoList = new ArrayList<DeviceInfo>();

    private List<List<DeviceInfo>> mDeviceInfoListCandidates = new ArrayList<List<DeviceInfo>>();

    /**
     * Slot in mDeviceInfoListCandidates that add currently fills; it stays within
     * 0..MAX_CANDIDATE_NUM-1.
     */
    private int mCandidateIndex = 0;

    /**
     * Guards mDeviceInfoList; wherever both locks are held, mCandidateLock is taken first and this
     * one second.
     */
    private final byte[] mListLock = new byte[0];

    /**
     * Guards the candidate lists and mCandidateIndex.
     */
    private final byte[] mCandidateLock = new byte[0];

    public DeviceInfoList() {
        reset();
    }

    /**
     * Rebuilds exactly MAX_CANDIDATE_NUM empty candidates, so every slot index used by add and
     * mergeDeviceList exists.
     */
    public void reset() {
        Log.d(TAG, "reset-----");
        synchronized (mCandidateLock) {
            synchronized (mListLock) {
                mDeviceInfoList.clear();
            }

            mDeviceInfoListCandidates.clear();
            for (int i = 0; i < MAX_CANDIDATE_NUM; i++) {
                List<DeviceInfo> candidate = new ArrayList<DeviceInfo>();
                mDeviceInfoListCandidates.add(candidate);
            }

            mCandidateIndex = 0;
        }
    }

    /**
     * Call once after each round of add calls. After merging, the index moves to the next slot (1
     * wraps to 0) and that slot is cleared: it holds the older round, whose devices have just had
     * their last chance to be merged.
     */
    public void notifyAddFinished() {
        Log.d(TAG, "notifyAddFinished-----");
        synchronized (mCandidateLock) {
            Log.d(TAG, "mDeviceInfoList-----$" + mDeviceInfoList);
            Log.d(TAG, "mDeviceInfoListCandidates-----$"
                    + mDeviceInfoListCandidates);

            mergeDeviceList();
            Log.d(TAG, "mDeviceInfoList end-----$" + mDeviceInfoList);

            mCandidateIndex++;
            if (mCandidateIndex == MAX_CANDIDATE_NUM) {
                mCandidateIndex = 0;
            }

            Log.d(TAG, "mCandidateIndex-----$" + mCandidateIndex);
            mDeviceInfoListCandidates.get(mCandidateIndex).clear();
        }
    }

    /**
     * Builds the union of all candidates, newest round first, keeping the first entry per IP. With
     * index 1 the slots are read 1 then 0; with index 0 they are read 0 then 1. So when an IP
     * appears in both rounds, the current round's entry and its name win.
     */
    private void mergeDeviceList() {
        List<DeviceInfo> tempDeviceList = new ArrayList<DeviceInfo>();

        List<DeviceInfo> candidate;
        DeviceInfo deviceInfo;
        int size;
        for (int i = mCandidateIndex; i >= 0; i--) {
            candidate = mDeviceInfoListCandidates.get(i);
            size = candidate.size();

            for (int j = 0; j < size; j++) {
                deviceInfo = candidate.get(j);
                if (!isContainInList(tempDeviceList, deviceInfo)) {
                    tempDeviceList.add(deviceInfo);
                }
            }
        }

        // Second pass wraps around to the slots after the current index, from the highest down,
        // which hold the older rounds.
        for (int i = mDeviceInfoListCandidates.size() - 1; i > mCandidateIndex; i--) {
            candidate = mDeviceInfoListCandidates.get(i);
            size = candidate.size();

            for (int j = 0; j < size; j++) {
                deviceInfo = candidate.get(j);
                if (!isContainInList(tempDeviceList, deviceInfo)) {
                    tempDeviceList.add(deviceInfo);
                }
            }
        }

        synchronized (mListLock) {
            syncDeviceList(mDeviceInfoList, tempDeviceList);
        }
    }

    /**
     * Updates the published list in place rather than replacing it. Entries whose IP is absent
     * from the merge are removed. Entries still present keep their object but take the merged
     * name. IPs not yet listed are appended at the end in merge order.
     */
    private void syncDeviceList(List<DeviceInfo> targetDeviceList,
                                List<DeviceInfo> tempDeviceList) {
        for (Iterator<DeviceInfo> it = targetDeviceList.iterator(); it
                .hasNext(); ) {
            DeviceInfo deviceInfo = it.next();

            if (!isContainInList(tempDeviceList, deviceInfo)) {
                it.remove();
            } else {
                DeviceInfo sameDevice = findDeviceByIp(tempDeviceList,
                        deviceInfo.getIp());
                if (!deviceInfo.getName().equals(sameDevice.getName())) {
                    deviceInfo.setName(sameDevice.getName());
                }
            }
        }

        int size = tempDeviceList.size();
        DeviceInfo deviceInfo;
        for (int i = 0; i < size; i++) {
            deviceInfo = tempDeviceList.get(i);
            if (!isContainInList(targetDeviceList, deviceInfo)) {
                targetDeviceList.add(deviceInfo);
            }
        }
    }

    /**
     * Membership is by IP only; a null list, device or IP is treated as not contained.
     */
    private boolean isContainInList(List<DeviceInfo> deviceList,
                                    DeviceInfo device) {
        if (deviceList == null || device == null || device.getIp() == null) {
            return false;
        }

        int size = deviceList.size();
        for (int i = 0; i < size; i++) {
            if (device.getIp().equals(deviceList.get(i).getIp())) {
                return true;
            }
        }

        return false;
    }

    private DeviceInfo findDeviceByIp(List<DeviceInfo> deviceList, String ip) {
        if (TextUtils.isEmpty(ip)) {
            return null;
        }

        int size = deviceList.size();
        DeviceInfo deviceInfo;
        for (int i = 0; i < size; i++) {
            deviceInfo = deviceList.get(i);
            if (ip.equals(deviceInfo.getIp())) {
                return deviceInfo;
            }
        }


        return null;
    }

    public void add(DeviceInfo deviceInfo) {
        synchronized (mCandidateLock) {
            deviceInfo.setName(deviceInfo.getName() + "[" +
                    deviceInfo.getIp() + "]");

            List<DeviceInfo> candidate = mDeviceInfoListCandidates
                    .get(mCandidateIndex);
            if (!isContainInList(candidate, deviceInfo)) {
                candidate.add(deviceInfo);
            }

            Log.d(TAG, "candidate-----$" + candidate);
        }
    }

    /**
     * Returns a new list holding the same DeviceInfo objects, so callers can iterate it while a
     * merge edits the published list; the entries are shared and may be renamed by a later merge.
     */
    public List<DeviceInfo> getDeviceList() {
        synchronized (mListLock) {
            List<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
            deviceList.addAll(mDeviceInfoList);

            return deviceList;
        }
    }

    public int size() {
        synchronized (mListLock) {
            return mDeviceInfoList.size();
        }
    }

    /**
     * An index outside 0..size()-1 throws IndexOutOfBoundsException from ArrayList.
     */
    public DeviceInfo get(int which) {
        synchronized (mListLock) {
            return mDeviceInfoList.get(which);
        }
    }

    /**
     * Looks up the published entry with this IP and formats it as name:ip/port Feture:feature;
     * returns null for an empty IP or no match.
     */
    public String getDeviceInfo(String serverIP) {
        if (TextUtils.isEmpty(serverIP)) {
            return null;
        }

        synchronized (mListLock) {
            int size = mDeviceInfoList.size();
            for (int i = 0; i < size; i++) {
                DeviceInfo device = mDeviceInfoList.get(i);
                if (serverIP.equals(mDeviceInfoList.get(i).getIp())) {
                    return device.getName() + ":" + device.getIp() + "/"
                            + device.getPort() + " Feture:"
                            + device.getFeature();
                }
            }

            return null;
        }
    }
}
