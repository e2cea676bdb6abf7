/*
 * Base AsyncTask that runs the subclass's _doInBackground on a worker thread and hands its Bundle
 * to onPostExecute on the UI thread. From onPreExecute until onPostExecute, the task is registered
 * as an observer of NetTaskManager.mTaskMmanager. Its update method ignores every notification.
 * The cancelable flag is only stored and read back.
 */
package cn.velnovex.edog.task;

import android.os.AsyncTask;
import android.os.Bundle;

import java.util.Observable;
import java.util.Observer;

public abstract class EasyTask extends AsyncTask<Void, Void, Bundle> implements
		Observer {

	private boolean isCancelable = true;

	public EasyTask() {

	}

	public EasyTask(boolean isCancelable) {
		this.isCancelable = isCancelable;
	}

	/**
	 * 异步任务处理，返回值跳该参数传递到onPostExecute()
	 * 
	 * @return
	 */
	@Override
	protected Bundle doInBackground(Void... params) {
		return _doInBackground();
	}

	@Override
	protected void onCancelled() {

		super.onCancelled();

	}

	/***
	 * 接受其他事件通知时处理
	 */
	@Override
	public void update(Observable observable, Object data) {

	}

	/**
	 * 异步任务开始前需要UI操作部份写于此处
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		NetTaskManager.mTaskMmanager.addObserver(this);
	}

	/**
	 * 异步任务执行后的需要UI操作的部份写于此处
	 * 
	 * @param result
	 */
	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);
		// Subclasses that override this must call super, or the task stays registered with the
		// manager.
		NetTaskManager.mTaskMmanager.deleteObserver(this);

	}

	/**
	 * 异步任务处理部份写于此处
	 * 
	 * @return 处理结果
	 */
	public abstract Bundle _doInBackground();

	public void setCancelable(boolean flag) {
		this.isCancelable = flag;
	}

	public boolean getCancelable() {
		return isCancelable;
	}
}
