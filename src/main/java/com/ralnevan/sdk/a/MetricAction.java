package com.ralnevan.sdk.a;

/**
 * Enum for describing the actions for the {@link Metrics} module of the SDK.
 *
 */
public enum MetricAction {

    // Application level Actions
	
	APP_OPENED("AO"),
	
	// standard message actions
	
	SN_CLICKED("NSCK"),
	SN_ACK("NSAK"),
	SN_DISP("NSDI"),
	
	// notification center
	
	OS_NOTIF_ENABLED("ONE"),
	OS_NOTIF_DISABLED("OND"),
	
	// rich notification inbox related
	
	RN_INBOX_CLICKED("NRIC"),
	RN_DELETED("NRDE"),
	
	// rich notification related
	
	NOTIF_DISP("NRDI"),
	NOTIF_RICH_ACTION("NRA"),
	NOTIF_RICH_SHARED("NRS"),
	NOTIF_RICH_MAP("NRM"),
	
	AINE("AINE"),
	AIND("AIND");
	;
	
	/**
	 * Stored as the action column by Metrics.addMetric and sent unchanged as each event's action;
	 * every constant's code differs.
	 */
	String code;
	
	MetricAction(String code) {
		this.code = code;
	}
	

}
