package com.huawei.rcs.caassys;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds a typed parameter bag for a message type, built up with add* and read back with get*. Each
 * value is stored under a key of value type, tag and index. The same tag can therefore hold a
 * number, a string and a byte array side by side, and adding an existing key replaces its value.
 * loopGetter pushes every entry to a GetRunner by type, which is how CaasMessageHandle copies the
 * bag into a UspMessage. Iteration follows HashMap order, not the order of insertion.
 */
public class CaasMessage implements Serializable{
    private static final long serialVersionUID = 1L;

    /**
     * The type codes form part of each key, so getUint never returns a value stored with addString
     * under the same tag.
     */
    private static final int JVAL_TYPE_UINT = 0x01;
    private static final int JVAL_TYPE_STR = 0x02;
    private static final int JVAL_TYPE_BSTR = 0x03;


    /**
     * Callback for loopGetter, called once per stored parameter; loopGetter ignores what it
     * returns.
     */
    public interface GetRunner {
        int doUint(int uiTag, int uiIdx, int ui32Val);
        int doString(int uiTag, int uiIdx, String strVal);
        int doByteArray(int uiTag, int uiIdx, byte[] pu8Val);
    }


    /**
     * Map key; equality needs the type, tag and index to all match.
     */
    private static class CaasParaKey implements Serializable {
        private static final long serialVersionUID = 1L;
        private int m_uiType;
        private int m_uiTag;
        private int m_uiIdx;

        public CaasParaKey(int uiType, int uiTag, int uiIdx) {
            m_uiType = uiType;
            m_uiTag = uiTag;
            m_uiIdx = uiIdx;
        }

        public int getType() { return m_uiType;}

        public int getTag() {
            return m_uiTag;
        }

        public int getIdx() {
            return m_uiIdx;
        }

        @Override
        public boolean equals(Object o) {
            if(o == null) {
                return false;
            }

            // Demands the exact class, so a subclass instance never compares equal.
            if(!o.getClass().equals(CaasParaKey.class)) {
                return false;
            }

            CaasParaKey cmpPara = (CaasParaKey)o;

            if(cmpPara.m_uiType == m_uiType
               && cmpPara.m_uiTag == m_uiTag
               && cmpPara.m_uiIdx == m_uiIdx) {
                return true;
            }

            return false;
        }

        @Override
        public int hashCode() {
            // Java masks shift counts to five bits and drops overflowing bits. For example, type
            // 1, tag 0, index 0 gives 1<<24 = 0x01000000, and <<16 then gives 0. Equal keys always
            // hash alike; keys that share a hash are told apart by equals.
            return m_uiType << (m_uiTag + 24) << (m_uiIdx + 16);
        }

        public String toString() {
            return "UspKey@" + m_uiType + "-" + m_uiTag + "-" + m_uiIdx;
        }
    }

    private int mMsgType = 0;
    /**
     * Values are an Integer, a String or a byte[] to match the key type. The add methods store
     * them as given, so String and byte array values may be null.
     */
    private HashMap<CaasParaKey, Object> mParaHash = new HashMap<CaasParaKey, Object>();

    public CaasMessage(int msgType) {
        mMsgType = msgType;
    }

    /**
     * Entries of any other type are skipped, though the add methods create only the three types.
     * Always returns 0.
     */
    public int loopGetter(final GetRunner runner) {
        for (Map.Entry<CaasParaKey, Object> intEntry : mParaHash.entrySet()) {
            CaasParaKey para = intEntry.getKey();

            switch (para.getType()) {
                case JVAL_TYPE_UINT:
                    // The cast is safe because only addUint creates this key type, and it stores
                    // an Integer.
                    runner.doUint(para.getTag(), para.getIdx(), ((Integer)intEntry.getValue()).intValue());
                    break;

                case JVAL_TYPE_STR:
                    runner.doString(para.getTag(), para.getIdx(), (String)intEntry.getValue());
                    break;

                case JVAL_TYPE_BSTR:
                    runner.doByteArray(para.getTag(), para.getIdx(), (byte[])intEntry.getValue());
                    break;

                default:
                    break;
            }
        }

        return 0;
    }

    public int getMsgType() {
        return mMsgType;
    }

    /**
     * The two-argument add and get forms use index 0.
     */
    public int addUint(int uiTag, int uiVal) {
        return addUint(uiTag, 0, uiVal);
    }

    public int addString(int uiTag, String strVal) {
        return addString(uiTag, 0, strVal);
    }

    public int addByteArray(int uiTag, byte[] bstrVal) {
        return addByteArray(uiTag, 0, bstrVal);
    }

    /**
     * Always returns 0; an existing number under the same tag and index is replaced.
     */
    public int addUint(int uiTag, int uiIdx, int uiVal) {
        mParaHash.put(new CaasParaKey(JVAL_TYPE_UINT, uiTag, uiIdx), Integer.valueOf(uiVal));

        return 0;
    }

    public int addString(int uiTag, int uiIdx, String strVal) {
        mParaHash.put(new CaasParaKey(JVAL_TYPE_STR, uiTag, uiIdx), strVal);
        return 0;
    }

    public int addByteArray(int uiTag, int uiIdx, byte[] bstrVal) {
        mParaHash.put(new CaasParaKey(JVAL_TYPE_BSTR, uiTag, uiIdx), bstrVal);

        return 0;
    }

    /**
     * Returns uiDft when nothing is stored; for example getUint(5, -1) on an empty message returns
     * -1.
     */
    public int getUint(int uiTag, int uiDft) {
        return getUint(uiTag, 0, uiDft);
    }

    public String getString(int uiTag) {
        return getString(uiTag, 0);
    }

    public byte[] getByteArray(int uiTag) {
        return getByteArray(uiTag, 0);
    }

    public int getUint(int uiTag, int uiIdx, int uiDft) {
        Integer uiVal = (Integer)mParaHash.get(new CaasParaKey(JVAL_TYPE_UINT, uiTag, uiIdx));
        if (uiVal != null) {
            return uiVal.intValue();
        }

        return uiDft;
    }

    /**
     * Returns null both when the key is absent and when null was stored.
     */
    public String getString(int uiTag, int uiIdx) {
        return (String)mParaHash.get(new CaasParaKey(JVAL_TYPE_STR, uiTag, uiIdx));
    }

    public byte[] getByteArray(int uiTag, int uiIdx) {
        return (byte[])mParaHash.get(new CaasParaKey(JVAL_TYPE_BSTR, uiTag, uiIdx));
    }
    
}
