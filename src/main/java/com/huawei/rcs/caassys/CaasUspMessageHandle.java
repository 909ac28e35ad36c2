/*
 * Adapts a UspBundle walk into a CaasMessage. As the bundle's getter visits each tagged field,
 * uint, string and byte-array values are copied into the wrapped message by tag and index. Handle
 * and nested-bundle fields are skipped.
 */
package com.huawei.rcs.caassys;

import com.huawei.usp.UspBundle;

public class CaasUspMessageHandle implements UspBundle.GetRunner
{
	private CaasMessage mCaasMsg = null;
	
	public CaasUspMessageHandle(CaasMessage caasMsg)
	{
		mCaasMsg = caasMsg;
	}
	
	@Override
	public int doUint(Object cookie, int uiTag, int uiIdx, int uiVal) 
	{
		return mCaasMsg.addUint(uiTag, uiIdx, uiVal);
	}

	@Override
	public int doString(Object cookie, int uiTag, int uiIdx, String strVal) 
	{
		return mCaasMsg.addString(uiTag, uiIdx, strVal);
	}

	@Override
	public int doByteArray(Object cookie, int uiTag, int uiIdx, byte[] bstrVal) 
	{
		return mCaasMsg.addByteArray(uiTag, uiIdx, bstrVal);
	}

	/**
	 * Handle values are not stored; 0 is returned without touching the message, and doBundle below
	 * does the same for nested bundles.
	 */
	@Override
	public int doHandle(Object cookie, int uiTag, int uiIdx, long hVal) 
	{
		return 0;
	}
	
	@Override
	public int doBundle(Object cookie, int uiTag, int uiIdx, UspBundle bund) 
	{
		return 0;
	}

}
