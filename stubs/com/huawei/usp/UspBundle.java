// Stand-in for the RCS SDK's native UspBundle (not in the tree): only the members this project's code calls.
package com.huawei.usp;

public class UspBundle
{
	/**
	 * Visitor of the entries of a bundle or message, as UspMessage.loopGetter walks them.
	 */
	public interface GetRunner
	{
		int doUint(Object cookie, int uiTag, int uiIdx, int uiVal);

		int doString(Object cookie, int uiTag, int uiIdx, String strVal);

		int doByteArray(Object cookie, int uiTag, int uiIdx, byte[] bstrVal);

		int doHandle(Object cookie, int uiTag, int uiIdx, long hVal);

		int doBundle(Object cookie, int uiTag, int uiIdx, UspBundle bund);
	}
}
