// Stand-in for the RCS SDK's MeetingSubscriberInPicInfo (not in the tree): one subscriber shown in a video picture.
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class MeetingSubscriberInPicInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
