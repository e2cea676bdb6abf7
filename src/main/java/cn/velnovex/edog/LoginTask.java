package cn.velnovex.edog;

import android.os.Handler;

import cn.velnovex.task.CellLookupTask;

/** LoginPage's login request (ul.jsp; execute(url, form) POSTs the form, so the password stays out of the URL): the reply goes to the page's handler as message 1, its text (null on a network error) as obj. */
class LoginTask extends CellLookupTask {
	static final int MSG_LOGIN_REPLY = 1;
	private final Handler handler;

	LoginTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		return request(params[0], params[1]);
	}

	@Override
	protected void onPostExecute(String reply) {
		handler.obtainMessage(MSG_LOGIN_REPLY, reply).sendToTarget();
	}
}
