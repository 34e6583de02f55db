package com.unicom.woopenoneway.utiltools;

/**
 * Stand-in for the Unicom Wo online payment SDK's constants (not available here).
 */
public class ResourceTool {

	/** Request code of the online payment activity. */
	public static final int SDK_DATA_REQ = 1000;
}
