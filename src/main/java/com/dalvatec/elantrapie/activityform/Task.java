/*
 * A single action with no arguments and no result, run by calling execute.
 */
package com.dalvatec.elantrapie.activityform;

public interface Task {

	public void execute();
}
