/*
 * Field names are the param names of the role report; null fields are not sent.
 */
package com.torsatro.qcfx.common.model;

/**
 * The role the game reports, as Unity sends it; each field is sent on as a request param.
 */
public class RoleInfoBean {
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;
}
