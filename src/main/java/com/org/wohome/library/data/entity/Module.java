/*
 * Describes a module by three strings, id, opresource and operateType, each set through the
 * constructor or the setters with no checks.
 */
package com.org.wohome.library.data.entity;

public class Module {
    private String id;
    private String opresource;
    private String operateType;

    /**
     * For id 7, opresource a and operateType b the output is
     * Module:{'id=7','opresource=a','operateType=b'}; an unset field appears as null.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Module:{").append("'id=").append(id).append("','opresource=").append(opresource).append("','operateType=").append(operateType).append("'}");
        return builder.toString();
    }

    /**
     * Leaves all three fields null.
     */
    public Module() {
    }

    public Module(String id, String opresource, String operateType) {
        this.id = id;
        this.opresource = opresource;
        this.operateType = operateType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOpresource() {
        return opresource;
    }

    public void setOpresource(String opresource) {
        this.opresource = opresource;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }
}
