/*
 * A single shared Observable. The private constructor keeps mTaskMmanager the only instance, so
 * every observer registers with the same object.
 */
package cn.velnovex.edog.task;

import java.util.Observable;

/**
 * The one place that running EasyTasks watch (mTaskMmanager): each registers on start and leaves
 * when done.
 */
public class NetTaskManager extends Observable {

	public static final NetTaskManager mTaskMmanager = new NetTaskManager();

	private NetTaskManager() {
	}
}
