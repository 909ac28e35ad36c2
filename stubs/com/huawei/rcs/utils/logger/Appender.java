// Stand-in for the RCS SDK's logger Appender (not in the tree): only the members this project's code calls.
package com.huawei.rcs.utils.logger;

/**
 * Where Logger writes its lines. Levels: 1 info, 2 debug, 3 error.
 */
public abstract class Appender {

    public abstract void printTrace(String classname, int level, String trace);
}
