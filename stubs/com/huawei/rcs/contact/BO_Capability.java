// Stand-in for the RCS SDK's BO_Capability (not in the tree): one number's RCS type and active status.
package com.huawei.rcs.contact;

/**
 * Kept by CapabilityApi per only-URI. RCS types follow SciCapqCb.USER_TYPE_* (0, 1 and 2 are RCS,
 * 3 and 255 are not); the active status follows SciCapqCb.STAT_* (4 is offline).
 */
public class BO_Capability extends Capability {
    private static final long serialVersionUID = 1L;

    private int rcsType;
    private int activeStatus;

    public BO_Capability(int rcsType, int activeStatus) {
        this.rcsType = rcsType;
        this.activeStatus = activeStatus;
    }

    public int getRCSType() {
        return rcsType;
    }

    public int getActiveStatus() {
        return activeStatus;
    }
}
