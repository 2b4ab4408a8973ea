/*
 * Stand-in for the platform's class com.evtetec.task.adapter.AbstractEntityTaskAdapter: the base of a scheduled task,
 * whose execute() the platform's scheduler calls (the scheduler is not part of the stand-in).
 */
package com.evtetec.task.adapter;

public abstract class AbstractEntityTaskAdapter {

	public AbstractEntityTaskAdapter() {
	}

	/** runs the task; true on success */
	protected abstract boolean execute();
}
