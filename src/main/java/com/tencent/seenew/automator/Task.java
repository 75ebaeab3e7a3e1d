/*
 * Base startup unit, either a single task or a group of child task ids, whose doTask runs on the
 * caller's thread.
 */
package com.tencent.seenew.automator;

import android.os.Handler;

import com.tencent.common.log.QLog;

/**
 * 任务基类，不论是子任务还是任务组
 * 
 */
public class Task implements Runnable {
	private Handler mHandler;
	private int mResultMessage;

	public boolean mIsGroup;

	public int[] mTaskIds;

	/**
	 * With a handler set, runTask raises the thread to maximum priority during doTask, posts
	 * message with the Boolean result, then restores the old priority.
	 */
	public void setResultListener(Handler handler, int message) {
		mHandler = handler;
		mResultMessage = message;
	}

	@Override
	public void run() {
		runTask();
	}

	protected final boolean runTask() {
		boolean result = false;
		Thread thread = null;
		int originalPriority = Thread.NORM_PRIORITY;
		if (mHandler != null) {
			thread = Thread.currentThread();
			originalPriority = thread.getPriority();
			thread.setPriority(Thread.MAX_PRIORITY);
		}
		try {
			result = doTask();
		} catch (Throwable e) {
			// Any throwable is logged and leaves result false.
			QLog.e(TaskFactory.TAG, 1, "", e);
		}
		if (mHandler != null) {
			mHandler.obtainMessage(mResultMessage, Boolean.valueOf(result)).sendToTarget();
			thread.setPriority(originalPriority);
		}
		return result;
	}

	protected boolean doTask() {
		boolean result = true;
		if (mIsGroup) {
			// Children run in order through doTask, not run, so they post no messages. Unknown ids
			// are skipped, and a failing child does not stop later ones.
			for (int childTaskId : mTaskIds) {
				Task task = TaskFactory.createTask(childTaskId);
				if ((task != null) && (!task.doTask())) {
					result = false;
				}
			}
		}
		return result;
	}
}
