/*
 * Runs submitted tasks on one shared pool of 15 threads, created when the class loads; extra tasks
 * wait in its queue.
 */
package com.lanlavel.framework.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
	private static final int THREAD_NUMBER = 15;
	private static ExecutorService threadPool = Executors.newFixedThreadPool(THREAD_NUMBER);
	
	public static void doAsync(Runnable command) {
		threadPool.execute(command);
	}
}
