/*
 * Holds one SocialProfile row's resource fields, as read by getResourcesByContact, plus the helper
 * that built it.
 */
package com.evrotia.gopim.social;

public class SocialResource {
	final SocialResourceDb owner;
	public String resourceId;
	public String resourceName;
	public int resourceType;

	public SocialResource(SocialResourceDb socialresourcedb, String id, String name, int type) {
		super();
		owner = socialresourcedb;
		resourceId = id;
		resourceName = name;
		resourceType = type;
	}

}
