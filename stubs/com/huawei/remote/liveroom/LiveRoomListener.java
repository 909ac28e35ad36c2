// Stand-in for the liveroom SDK's LiveRoomListener (not in the tree): only the members this project's code calls.
package com.huawei.remote.liveroom;

/**
 * A listener registered with LiveRoom; it is stored only.
 */
public interface LiveRoomListener {
}
