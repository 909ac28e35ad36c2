// Stand-in for the RCS SDK's native SciIMBFileInfo (not in the tree): the file description type SciIMB's natives take.
package com.huawei.sci;

public class SciIMBFileInfo
{
}
