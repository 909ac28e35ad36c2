// Stand-in for the liveroom SDK's SensorAssistant (not in the tree): only the members this project's code calls.
package com.huawei.remote.liveroom.impl.util;

import java.nio.ByteBuffer;

/**
 * Packs one sensor reading for sending.
 */
public class SensorAssistant {

    /**
     * Sensor type, then x, y and z, each a big-endian int.
     */
    public static byte[] getSensorData(int x, int y, int z, int sensorType) {
        return ByteBuffer.allocate(16).putInt(sensorType).putInt(x).putInt(y).putInt(z).array();
    }
}
