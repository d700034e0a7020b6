package de.ellazo.shop.inc.timer;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public abstract class ITimerTask {

	private Timer timer;

	public ITimerTask(int millis){
		this(millis, false);
	}
	
	/**
	 * Scheduling starts in the constructor. Field initializers run before this body, so the
	 * handler already exists when the timer can first fire.
	 */
	public ITimerTask(int millis, boolean constant){
		doItIn(millis, constant);
	}
	
	
	/**
	 * Schedules the task once, or repeatedly at a fixed rate until cancel() when constant is set.
	 * The delay and period are in milliseconds.
	 */
	private void doItIn(int millis, final boolean constant){
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				// This runs on the Timer thread, so it only posts a message and execute() runs on
				// the handler's thread.
				handler.sendEmptyMessage(0);
				// A one-shot timer ends its thread once it has fired.
				if (!constant) {
					timer.cancel();
				}
			}
		};
		
		if (!constant){
			timer = new Timer();
			timer.schedule(timerTask, millis);
		}else{
			timer = new Timer();
			timer.scheduleAtFixedRate(timerTask, millis, millis);
		}
	}

	/**
	 * Stops the task and ends its timer thread.
	 */
	public void cancel(){
		timer.cancel();
	}
	
	
	/**
	 * Runs execute() on the thread that created this task.
	 */
	final Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			execute();
		}
	};
	
	
	/**
	 * TimerTask execute Method
	 */
	public abstract void execute();
}
