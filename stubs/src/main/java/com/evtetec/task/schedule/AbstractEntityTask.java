/*
 * Stand-in for the platform's class com.evtetec.task.schedule.AbstractEntityTask: the base of a scheduled task, whose
 * execute(String) the platform's scheduler calls with the task's argument (the scheduler is not part of the stand-in).
 */
package com.evtetec.task.schedule;

public abstract class AbstractEntityTask {

	public AbstractEntityTask() {
	}

	/** runs the task with its argument; true on success */
	protected abstract boolean execute(String arg);
}
