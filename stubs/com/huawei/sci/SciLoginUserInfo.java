// Stand-in for the RCS SDK's native SciLoginUserInfo (not in the tree): only the members this project's code calls.
package com.huawei.sci;

public class SciLoginUserInfo
{
	public String userName;
}
