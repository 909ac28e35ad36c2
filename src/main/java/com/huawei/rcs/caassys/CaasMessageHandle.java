/*
 * Sends a CaasMessage by building a UspMessage with the given addressing and the CaasMessage's
 * type. It copies every parameter across with a LoopCaasBundle and then sends it.
 */
package com.huawei.rcs.caassys;

import com.huawei.usp.UspMessage;

public class CaasMessageHandle {


    /**
     * Always returns true; the result of uspMsg.send() is discarded.
     */
    public static  boolean sendMessage(final CaasMessage caasMsg,  int uiInstId, int uiDstPid,int uiSrcResId, int uiDstResId){

        // Argument order: instance, destination process, source resource, destination resource,
        // message type.
        UspMessage uspMsg = new UspMessage(uiInstId, uiDstPid,uiSrcResId,uiDstResId,caasMsg.getMsgType());
        // Each parameter keeps its tag and index; the order of the add calls follows CaasMessage's
        // HashMap iteration.
        caasMsg.loopGetter(new LoopCaasBundle(uspMsg));
        uspMsg.send();
        return true;

    }

    /**
     * Copies every parameter of a CaasMessage into a UspMessage.
     */
    private static class LoopCaasBundle implements CaasMessage.GetRunner {

            /**
             * The target message, set once by the constructor and filled by the do* callbacks.
             */
            private UspMessage mUspMsg = null;

            public LoopCaasBundle(UspMessage uspMsg) {
                mUspMsg = uspMsg;
            }

            @Override
            public int doUint(int uiTag, int uiIdx, int uiVal) {
                return mUspMsg.addUint(uiTag, uiIdx, uiVal);
            }

            @Override
            public int doString(int uiTag, int uiIdx, String strVal) {
                return mUspMsg.addString(uiTag, uiIdx, strVal);
            }

            @Override
            public int doByteArray(int uiTag, int uiIdx, byte[] bstrVal) {
                return mUspMsg.addByteArray(uiTag, uiIdx, bstrVal);
            }

        }


}
