package com.ralnevan.sdk.a;

import java.util.Date;

/**
 * Encapsulates a single metric for the SDK. A single record translates to a single 
 * event in the metrics API for a particular user of the system.
 *
 */
public final class MetricRecord {

	/** Records the action code (ie "AO") that occurred */
	public String action;

	/** Holds an optional value that can be associated with the action (ie "12345") */
	public String value;

	/** Timestamp for when the metric occurred */
	public Date timestamp;

	
}
