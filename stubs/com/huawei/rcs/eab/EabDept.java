// Stand-in for the RCS SDK's EabDept (not in the tree): one department of the enterprise structure.
package com.huawei.rcs.eab;

import java.io.Serializable;

public class EabDept implements Serializable {
    private static final long serialVersionUID = 1L;

    private String deptName;
    private String deptCode;

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }
}
