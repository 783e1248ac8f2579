/*
 * Holds a role's account, role, server, union and vipLv fields as plain strings set one at a time;
 * only roleId, roleName, roleLevel, serverId and serverName have getters. A field that is never
 * set stays null, and no setter checks or converts its value, so roleLevel comes back as exactly
 * the text that was stored.
 */
package com.tortenia.quicksdk.entity;

public class GameData {
	private String account, roleId, roleLevel, roleName, serverId, serverName, unionId, unionName, vipLv;

	public void setAccount(String account) { this.account = account; }
	public void setRoleId(String roleId) { this.roleId = roleId; }
	public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
	public void setRoleName(String roleName) { this.roleName = roleName; }
	public void setServerId(String serverId) { this.serverId = serverId; }
	public void setServerName(String serverName) { this.serverName = serverName; }
	public void setUnionId(String unionId) { this.unionId = unionId; }
	public void setUnionName(String unionName) { this.unionName = unionName; }
	public void setVipLv(String vipLv) { this.vipLv = vipLv; }

	public String getRoleId() { return roleId; }
	public String getRoleName() { return roleName; }
	public String getRoleLevel() { return roleLevel; }
	public String getServerId() { return serverId; }
	public String getServerName() { return serverName; }
}
