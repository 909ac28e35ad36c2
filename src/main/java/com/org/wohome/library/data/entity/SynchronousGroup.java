/*
 * Extends the group id record with a boolean choice flag; the constructor hands groupId and status
 * to the superclass, and choice starts false.
 */
package com.org.wohome.library.data.entity;

import com.org.wohome.activity.group.Database.GroupId_class;

public class SynchronousGroup extends GroupId_class {

    private boolean choice;

    public SynchronousGroup(String groupId, String status){
        super(groupId, status);
    }

    public boolean isChoice() {
        return choice;
    }

    public void setChoice(boolean choice) {
        this.choice = choice;
    }
}
