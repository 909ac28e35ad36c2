// Stand-in for the RCS SDK's ListTemplateInfo (not in the tree): one listed meeting template.
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class ListTemplateInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int templateId;
    private String name;
    private int size;
    private int mediaTypes;
    private long length;

    public ListTemplateInfo(int templateId, String name, int size, int mediaTypes, long length) {
        this.templateId = templateId;
        this.name = name;
        this.size = size;
        this.mediaTypes = mediaTypes;
        this.length = length;
    }
}
