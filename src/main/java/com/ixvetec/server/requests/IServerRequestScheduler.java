/*
 * The queue that ServerRequest hands its background work to. It is bounded: a full queue refuses a
 * task, and the caller must handle that refusal itself.
 */
package com.ixvetec.server.requests;

/**
 * Runs the requests' work off the main thread, the most urgent first.
 */
public interface IServerRequestScheduler {

	/**
	 * Ordered from least to most urgent; URGENT runs first.
	 */
	enum Priority { LOW, NORMAL, URGENT }

	/**
	 * Queues the task.
	 * @return <code>false</code> when too many tasks are already waiting, and the task was dropped.
	 */
	boolean schedule(Runnable task, Priority priority);
}
