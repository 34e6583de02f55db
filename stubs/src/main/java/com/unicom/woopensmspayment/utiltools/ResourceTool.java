package com.unicom.woopensmspayment.utiltools;

/**
 * Stand-in for the Unicom Wo SMS payment SDK's constants (not available here).
 */
public class ResourceTool {

	/** Request code of the SMS payment activity. */
	public static final int SDK_DATA_REQ = 1001;
}
