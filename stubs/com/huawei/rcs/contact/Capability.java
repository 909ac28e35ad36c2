// Stand-in for the RCS SDK's Capability (not in the tree): the capability record a Phone carries.
package com.huawei.rcs.contact;

import java.io.Serializable;

public class Capability implements Serializable {
    private static final long serialVersionUID = 1L;
}
