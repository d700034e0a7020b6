package com.ralnevan.sdk.a;

import android.content.ContentValues;
import android.content.Context;

import com.ralnevan.sdk.SdkConfig;
import com.ralnevan.sdk.alarm.AlarmErrorHandler;
import com.ralnevan.sdk.c.DateUtils;
import com.ralnevan.sdk.c.HttpClient;
import com.ralnevan.sdk.c.HttpResponse;
import com.ralnevan.sdk.c.Logger;
import com.ralnevan.sdk.db.StatsStore;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tracks metrics for the using the SDK. The results are batched and sent
 * to the backend. 
 * 
 * <br>
 *  
 * Note, all creation and deletion of metrics are synchronized in this
 * class. Hence, no call to send data will interfere with adding data, and
 * vice versa.
 *
 */
public class Metrics {
	/**
	 * Sends all the saved metrics to the server. 
	 * Then, assuming the server returns 204 or a "SUCCESS" body,
	 * we clear all metrics from the local store.
	 * 
	 * @param context application context
	 */
	public static void sendMetrics(Context context) {
		// Holding the class lock across read, send and clear keeps addMetric from inserting a row
		// between readStats and clear, so no row is cleared unsent.
		synchronized(Metrics.class) {
			//send to the server
			Logger.logStart();
			StatsStore dataStore = new StatsStore(context);
			ArrayList<MetricRecord> metricsFromDatabase = dataStore.readStats();
			
			// A null or empty read sends nothing; if buildPayload returns null the send is skipped
			// and the rows stay.
			if(metricsFromDatabase != null && metricsFromDatabase.size() > 0) {
				String payload;
				JSONObject jsonRequestBody = buildPayload(context, metricsFromDatabase);
				if(jsonRequestBody != null) {
					try {
						payload = jsonRequestBody.toString();
						
						new StringBuilder("Sending the following metrics json: ").append(payload);
						Logger.logInfo();
						
						
						HttpResponse response = HttpClient.post(
								SdkConfig.url("metrics/user/") + 
								SdkConfig.getUserId(context), 
								payload, 
								HttpClient.CONTENT_TYPE_JSON);
						
						//clear all of the metrics that have been successfully sent
				    	if (response.responseCode == HttpURLConnection.HTTP_NO_CONTENT || response.serverResponseMessage.equalsIgnoreCase("SUCCESS")) {
							// Rows are cleared only on 204 or a body equal to SUCCESS in any case;
							// other replies or an IOException keep them for the next send.
							dataStore.clear();
				    		Logger.logInfo();
				    		Logger.logEvent("success", payload);
						}
					}
					catch(IOException ioex) {
						Logger.logException();
						Logger.logFailure();
					}
				}
			}
			else {
				//no data to send
				Logger.logStart();
			}
		}
	}
	
	/**
	 * Adds a metric for the given action to the metric store for this device.
	 * 
	 * @param context application context
	 * @param action the action to associate with this metric
	 * @param value optional value stored with the action
	 */
	public static void addMetric(Context context, MetricAction action, String value) {
		// Same lock as sendMetrics, so an insert waits until any running send has cleared.
		synchronized(Metrics.class) {
			new StringBuilder("***~~~ Adding metric with this action = ").append(action.code).append(", and this value = ")
					.append(value);
			Logger.logStart();
			StatsStore dataStore = new StatsStore(context);
			String code = action.code;
			Date date = new Date();
			try {
				ContentValues values = new ContentValues();
				values.put("action", code);
				values.put("value", value);
				// Written in the same text form that DateUtils.parseDate reads, with whole-second
				// precision.
				values.put("timestamp", DateUtils.formatDate(date));
				dataStore.context.getContentResolver().insert(dataStore.uri, values);
			} catch (Throwable e) {
				// Any failure in the insert goes to the error handler and this metric is dropped.
				AlarmErrorHandler.handleError(dataStore.context);
			}
		}
	}
	
	/**
	 * Builds {appKey, events:[{action, value, timeStamp}]} in read order; null if any step throws.
	 */
	private static JSONObject buildPayload(Context context, ArrayList<MetricRecord> metricsFromDatabase) {
		JSONObject json = null;
		
		try {
			json = new JSONObject();
			json.put("appKey", SdkConfig.getAppKey(context));
			
			JSONArray events = new JSONArray();
			
			for (MetricRecord rec : metricsFromDatabase) {
				JSONObject jsonRecord = new JSONObject();
				jsonRecord.put("action", rec.action);
				jsonRecord.put("value", rec.value);
				jsonRecord.put("timeStamp", DateUtils.formatDate(rec.timestamp));
				
				events.put(jsonRecord);
			}
			
			json.put("events", events);
			
		} catch (Exception ex) {
			Logger.logException();
			return null;
		} 
		
		return json;
	}	
	
	/**
	 * Clears the metric data from the database.
	 * 
	 * @param context application context
	 */
	public static void clearMetrics(Context context) {
		StatsStore dataStore = new StatsStore(context);
		dataStore.clear();
	}
	
	
}
