/*
 * Runs request tasks on a pool of three threads whose waiting tasks sit in one
 * PriorityBlockingQueue, each wrapped in PrioritizedTask with a rising sequence number so equal
 * priorities keep their arrival order. Idle threads, core ones included, end after 30 seconds.
 */
package com.ixvetec.server.requests;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A few worker threads over one priority queue: higher priorities first, then first come first served.
 */
public class ServerRequestScheduler implements IServerRequestScheduler {

	private static final int WORKERS = 3;
	private static final int MAX_PENDING_TASKS = 64;

	private final AtomicLong sequence = new AtomicLong();
	private final ThreadPoolExecutor executor = new ThreadPoolExecutor(WORKERS, WORKERS, 30,
			TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());

	public ServerRequestScheduler() {
		executor.allowCoreThreadTimeOut(true);
	}

	@Override
	public boolean schedule(Runnable task, Priority priority) {
		// Only queued tasks count, so with 64 waiting the task is refused and false returned.
		// While fewer than three threads run, execute hands the task straight to a new thread and
		// it never waits in the queue.
		if (executor.getQueue().size() >= MAX_PENDING_TASKS) {
			return false;
		}
		executor.execute(new PrioritizedTask(task, priority, sequence.getAndIncrement()));
		return true;
	}

	private static class PrioritizedTask implements Runnable, Comparable<PrioritizedTask> {
		private final Runnable task;
		private final Priority priority;
		private final long order;

		PrioritizedTask(Runnable task, Priority priority, long order) {
			this.task = task;
			this.priority = priority;
			this.order = order;
		}

		@Override
		public void run() {
			task.run();
		}

		@Override
		public int compareTo(PrioritizedTask another) {
			// The reversed operands put the Priority constant declared later first; equal
			// priorities fall back to the sequence, so order 5 runs before order 7.
			if (priority != another.priority) {
				return another.priority.compareTo(priority);
			}
			return Long.compare(order, another.order);
		}
	}
}
