package cn.velnovex.edog;

import cn.velnovex.task.CellLookupTask;

/**
 * SignUpPage's request (ur.jsp; execute(url, form) POSTs the form, so the password stays out of
 * the URL): the reply goes to the page's handler as stateOne (signed up, "1"), stateTwo (the name
 * is taken, "-1"), stateThree (refused) or stateFour (network error).
 */
class SignUpTask extends CellLookupTask {
	private final SignUpPage page;

	SignUpTask(SignUpPage page) {
		this.page = page;
	}

	@Override
	protected String doInBackground(String... params) {
		return request(params[0], params[1]);
	}

	@Override
	protected void onPostExecute(String reply) {
		int state;
		if (reply == null) {
			state = page.stateFour;
		} else if ("1".equals(reply.trim())) {
			state = page.stateOne;
		} else if ("-1".equals(reply.trim())) {
			state = page.stateTwo;
		} else {
			state = page.stateThree;
		}
		page.resultHandler.sendEmptyMessage(state);
	}
}
