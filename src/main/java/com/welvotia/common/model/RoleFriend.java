/*
 * Plain record of one friend relation for JHRoleData's friend list: role id, intimacy, relation id
 * and relation name. The constructor sets all four public fields and toString prints them.
 */
package com.welvotia.common.model;

public class RoleFriend {


	public int roleid ;
    public int intimacy;
    public int nexusid;
    public String nexusName;
    
	public RoleFriend(int roleid, int intimacy, int nexusid, String nexusName) {
		super();
		this.roleid = roleid;
		this.intimacy = intimacy;
		this.nexusid = nexusid;
		this.nexusName = nexusName;
	}
	
	@Override
	public String toString() {
		return "RoleFriend [roleid=" + roleid + ", intimacy=" + intimacy
				+ ", nexusid=" + nexusid + ", nexusName=" + nexusName + "]";
	}
	
	
	  
	  
}
