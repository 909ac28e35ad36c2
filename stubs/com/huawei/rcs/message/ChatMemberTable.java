// Stand-in for the RCS SDK's ChatMemberTable (not in the tree): only the members this project's code calls.
package com.huawei.rcs.message;

public class ChatMemberTable {
}
