package com.ralnevan.sdk.wi;

import android.content.Context;

import java.util.Map;

/**
 * Called by {@link BaseAlarmReceiver} when an alarm of {@link WakefulAlarmSender} fires. Implementations
 * need a public no-argument constructor.
 */
public interface AlarmListener {

	/**
	 * extra is the map given when the alarm was set; repeating alarms carry none.
	 */
	void onAlarm(Context context, Map<String, String> extra);
}
