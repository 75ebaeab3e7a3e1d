/*
 * Maps task ids to Task instances and bundles several ids into a group task.
 */
package com.tencent.seenew.automator;

/**
 * 任务工厂
 * 
 */
public class TaskFactory {
	public static final String TAG = "TaskFactory";

	public static final int TASK_INIT_APPLICATION = 1;
	public static final int TASK_INIT_WNS = 2;
	public static final int TASK_INIT_RQD = 3;

	// 任务组
	public static final int[] GROUP_INIT_WNS_PROCESS = { TASK_INIT_WNS, TASK_INIT_RQD };

	/**
	 * 根据任务id获得task
	 * 
	 * @param taskId
	 * @return 任务
	 */
	public static Task createTask(int taskId) {
		Task task = null;
		// Unknown ids fall through and return null.
		switch (taskId) {
		case TASK_INIT_APPLICATION:
			task = new InitAppTask();
			break;
		case TASK_INIT_WNS:
			task = new InitWnsTask();
			break;
		case TASK_INIT_RQD:
			task = new InitRQDTask();
			break;
		}
		// Single tasks are marked non-group and keep their own id as a one-element array.
		if (task != null) {
			task.mIsGroup = false;
			task.mTaskIds = new int[] { taskId };
		}
		return task;
	}

	/**
	 * 组装任务
	 * 
	 * @param taskIds
	 *            任务
	 * @return 任务
	 */
	public static Task createTask(int[] taskIds) {
		Task task = null;
		// A null or empty array gives null. One id is built as a single task, and two or more
		// become a group that keeps the same array reference.
		if ((taskIds != null) && (taskIds.length > 0)) {
			if (taskIds.length > 1) {
				task = new Task();
				task.mIsGroup = true;
				task.mTaskIds = taskIds;
			} else {
				task = createTask(taskIds[0]);
			}
		}
		return task;
	}
}
