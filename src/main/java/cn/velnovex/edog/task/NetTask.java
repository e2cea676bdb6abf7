/*
 * Wraps one background request per instance. Each constructor immediately starts an EasyTask whose
 * worker-thread step calls doBackground and whose UI-thread completion passes that Bundle to
 * onPostResult. Subclasses supply doBackground and may override onPostResult. No task handle is
 * kept, so the caller cannot cancel or re-run the request through this class.
 */
package cn.velnovex.edog.task;

import android.os.Bundle;

/**
 * <b><i><font size=5>HTTP接口对应的任务类</font></i></b>
 */
public abstract class NetTask {

	/**
	 * 
	 * <b><i><font size=5>发起一个默认可取消的网络任务</font></i></b>
	 * 
	 */
	public NetTask() {
		new EasyTask() {

			/***
			 * <b><i><font size=5>接口数据处理操作调用</font></i></b>
			 */
			@Override
			public Bundle _doInBackground() {

				return doBackground();
			}

			/***
			 * <b><i><font size=5>接口数据处理结果后-UI线程中回调</font></i></b>
			 */
			@Override
			protected void onPostExecute(Bundle result) {
				super.onPostExecute(result);
				NetTask.this.onPostResult(result);
			}

		}.execute();
	}

	/**
	 * <b><i><font size=5>发起一个可能是能取消的网络任务</font></i></b>
	 */
	public NetTask(boolean isCancelable) {
		// Same flow as the no-argument constructor; the flag only reaches EasyTask's stored field.
		new EasyTask(isCancelable) {

			@Override
			public Bundle _doInBackground() {

				return doBackground();
			}

			@Override
			protected void onPostExecute(Bundle result) {
				super.onPostExecute(result);
				NetTask.this.onPostResult(result);

			}

		}.execute();
	}

	/**
	 * <b><i><font size=5>HTTP接口数据处理
	 * 操作(如果有错误也不用抛出异常，但是还会回调到onPostResult，只是result是null)</font></i></b>
	 */
	abstract public Bundle doBackground();

	/**
	 * <b><i><font size=5>UI线程中接口数据处理结果后回调</font></i></b>
	 */
	public void onPostResult(Bundle result) {
	}

}
