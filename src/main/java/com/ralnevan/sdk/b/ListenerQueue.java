/*
 * A persistent first-in, first-out queue of listener tasks in which only the head task runs at a
 * time. Each task is stored as a listener class name plus its parameters as a JSON string. addTask
 * starts the task at once only when the queue was empty. onSuccess retires the head and dispatches
 * the next item, while onFailure dispatches the same head again. Listeners are rebuilt by
 * reflection from the stored name, and every queue change happens under one lock.
 */
package com.ralnevan.sdk.b;

import android.content.Context;

import com.ralnevan.sdk.alarm.AlarmErrorHandler;
import com.ralnevan.sdk.c.Logger;
import com.ralnevan.sdk.db.Queue;
import com.ralnevan.sdk.wi.QueueAlarmListener;
import com.ralnevan.sdk.wi.WakefulAlarmSender;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener Queue. Creates and runs {@link QueueAlarmListener} - 
 * an alarm manager callback object that executes the queued task.
 *
 */
public abstract class ListenerQueue {
	private Queue queue;
	private Context context;
	/**
	 * Static, so it serializes addTask, onSuccess and onFailure across every instance of both
	 * subclasses, even though each subclass uses a different store.
	 */
	private static final Object lock = new Object();
	
	public ListenerQueue(Context context, Queue queue) {
		this.context = context;
		this.queue = queue;
	}
	
	/**
	 * adds task to the queue and runs if empty.
	 */
	public final void addTask(QueueAlarmListener listener, Map<String, String> params) {
		try {
			synchronized (lock) {

				new StringBuilder("____ Adding task to the queue for Listener: ")
						.append(listener.getClass().getSimpleName()).append(" ____");
				Logger.logStart();

				// The check runs before the enqueue, so only a task entering an empty queue starts
				// an alarm; later tasks wait for onSuccess to chain them.
				if (isQueueEmpty()) {

					new StringBuilder("____ (Add) Queue is empty for Listener: ").append(listener.getClass().getName())
							.append(", Start alarm ____");
					Logger.logStart();

					// The task is enqueued before it is dispatched so that onSuccess and onFailure
					// can peek it as the head; for example, params {id=7} are stored as
					// {"id":"7"}.
					enqueue(listener.getClass().getName(), new JSONObject(params));
					// Passing prepare as false makes dispatchListener run cleanup before sending
					// the alarm.
					dispatchListener(listener, true, params, false);
				} else {

					new StringBuilder("____ (Add) Queue is not empty, just add task for Listener:")
							.append(listener.getClass().getName()).append(" to the Queue ----");
					Logger.logStart();

					enqueue(listener.getClass().getName(), new JSONObject(params));
				}
			}
		} catch (Throwable e) {
			// Any Throwable, including one from storage or reflection, goes to the error handler,
			// so addTask never throws to its caller.
			AlarmErrorHandler.handleError(context);
		}
	}
		
	public final void onSuccess() {
		try {
			synchronized (lock) {
				QueueItem current = queue.peek();
				
				if(current != null) {
					String listener = current.listener;
					
					new StringBuilder("---- Succeeded for Listener: ").append(listener).append(" ----");
					Logger.logStart();
					
					// Only the class name is persisted, so a fresh listener instance is built just
					// to run cleanup and cancel its alarm.
					QueueAlarmListener currentListener = createListener(listener);
					
					if(currentListener != null) {
						currentListener.cleanup(context);
						WakefulAlarmSender sender = new WakefulAlarmSender(context);
						sender.cancel(context, currentListener);
						
						// Removed only after cleanup and the cancel, so the next peek gives the
						// following task.
						queue.dequeue();
					}
					
					if(!isQueueEmpty()) {					
						QueueItem next = queue.peek();
						
						if(next != null) {	
							QueueAlarmListener nextListener = createListener(next.listener);
							
							if(nextListener != null) {
									Map<String, String> params = null;
									
									String nextParams = next.params;
									if(nextParams != null) {
										try {
											// If parsing fails, params stays null and the next
											// listener is still dispatched, with no parameters.
											params = parseParams(nextParams);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									
									dispatchListener(nextListener, true, params, false);
								new StringBuilder("---- (Success) Queue is not start alarm for Listener: ").append(next.listener)
										.append(" ----");
								Logger.logStart();
							}
						}
					} else {
						Logger.logStart();
					}
				}
			}
		} catch (Throwable e) {
			AlarmErrorHandler.handleError(context);
		}
	}

	public final void onFailure() {
		try {
			synchronized (lock) {
	
				// the count is only logged; the head is retried regardless
				isQueueEmpty();
					
				QueueItem current = queue.peek();
				
				if(current != null) {
					// A null listener, from an unknown or unloadable class, leaves the head queued
					// and schedules no retry.
					QueueAlarmListener listener = createListener(current.listener);
					if(listener != null) {
						Map<String, String> params = null;
						
						String headParams = current.params;
						if(headParams != null) {
							try {
								params = parseParams(headParams);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						new StringBuilder("---- Faild task for ").append(current.listener).append(" start alarm ----");
						Logger.logStart();
						// Retries the same head with prepare and not in parallel; nothing is
						// dequeued, so later tasks wait until it succeeds or clear runs.
						dispatchListener(listener, false, params, true);	
					}
				}
			}
		} catch (Throwable e) {
			AlarmErrorHandler.handleError(context);
		}
	}
			
	/**
	 * creates new instance of {@link QueueAlarmListener} with its class 
	 * name represents listener parameter retrieved from {@link QueueItem} 
	 * parameter. 
	 * @param listener - QueueItem's listener 
	 * @return - {@link QueueAlarmListener}
	 */
	private static QueueAlarmListener createListener(String listener) {
		// The listener class needs an accessible no-argument constructor. A missing class or a
		// failed instantiation yields null, while a class that is not a QueueAlarmListener throws
		// ClassCastException, which reaches the caller's Throwable handler.
		QueueAlarmListener created = null;
		
		try {
			if(listener != null)	{
					Class<? extends QueueAlarmListener> listenerClass = (Class<? extends QueueAlarmListener>) Class.forName(listener);
					created = listenerClass.newInstance();
			} else {
				Logger.logNoData();
			}
		} catch (ClassNotFoundException e) {
			Logger.logException();
			created = null;
		} catch (IllegalAccessException e) {
			Logger.logException();
			created = null;
		} catch (InstantiationException e) {
			Logger.logException();
			created = null;
		}
		catch (NoClassDefFoundError error) {
			created = null;
		}

		return created;
	}
	
	/**
	 * Dispatches by executing the listener.
	 * @param queueAlarmListener
	 * @param params
	 */
	private void dispatchListener(QueueAlarmListener queueAlarmListener, boolean parallel, Map<String, String> params, boolean prepare) {
		// Only onFailure passes true here; addTask and onSuccess both take the cleanup branch. The
		// alarm is always sent with true as the second argument.
		if(prepare) {
			queueAlarmListener.prepare(context);
		} else {
			queueAlarmListener.cleanup(context);
		}
		
		new WakefulAlarmSender(context)
		.sendAlarm(queueAlarmListener, true, params, parallel);
	}
	
	private void enqueue(String listener, JSONObject params) {
		String data = params.toString();
		queue.enqueue(listener, data);
	}

	/**
	 * Reverses enqueue: the stored string {"id":"7"} becomes a map with id mapped to 7. A
	 * malformed string throws JSONException, which both callers catch.
	 */
	private static Map<String, String> parseParams(String paramsJson) throws JSONException {
		JSONObject object = new JSONObject(paramsJson);
		Map<String, String> params = new HashMap<String, String>();
		
		Iterator<String> iterator = object.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();
			params.put(key, object.getString(key));
		}
		
		return params;
	}
	
	private boolean isQueueEmpty() {
		int count = queue.size();
		new StringBuilder("---- Queue count is: ").append(count).append(" ----");
		Logger.logInfo();
		
		// A count of zero or less counts as empty.
		boolean empty = (count > 0) ? false : true;
		
		return empty;
	}
	
	
	/**
	 * Clears every queued item.
	 */
	public final void clear() {
		queue.clear();
	}
	
}
