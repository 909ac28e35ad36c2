// Stand-in for the RCS SDK's native UspSysCb (not in the tree): the callback that receives USP messages.
package com.huawei.usp;

public abstract class UspSysCb
{
	public abstract int onRecvMsg(UspMessage uspMsg);
}
