package de.ellazo.shop.inc.timer;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public abstract class ITimerTask {

	public ITimerTask(int seconds){
		this(seconds, false);
	}
	
	/**
	 * Scheduling starts in the constructor. Field initializers run before this body, so the
	 * handler already exists when the timer can first fire.
	 */
	public ITimerTask(int seconds, boolean constant){
		doItIn(seconds, constant);
	}
	
	
	/**
	 * Schedules the task once, or repeatedly at a fixed rate when constant is set.
	 */
	private void doItIn(int seconds, final boolean constant){
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				// This runs on the Timer thread, so it only posts a message and execute() runs on
				// the handler's thread.
				handler.sendEmptyMessage(0);
			}
		};
		
		if (!constant){
			Timer timer = new Timer();
			// Timer reads the value as milliseconds, so 5 means a 5 ms delay.
			timer.schedule(timerTask, seconds);
		}else{
			Timer timer = new Timer();
			timer.scheduleAtFixedRate(timerTask, seconds, seconds);
		}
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
