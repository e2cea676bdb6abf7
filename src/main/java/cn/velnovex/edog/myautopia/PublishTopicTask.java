/*
 * Posts a new topic on a worker thread for GroupTopicAddActivity. run sends a CreateMsg built from
 * the activity's topicId and content. On GroupRequest.onMain it checks the reply's ret; on "200"
 * it reads the new id into createResult and then calls returnResult.
 */
package cn.velnovex.edog.myautopia;

import android.widget.Toast;

import cn.velnovex.edog.R;
import cn.velnovex.edog.model.CreateGroupBean;

import com.velnovex.net.protocal.model.cluster.CreateMsg;

import org.json.JSONObject;

/**
 * Posts the new topic in the group (CreateMsg) and returns its id to the topic page; a refusal
 * (e.g. not a member) is shown and the text stays.
 */
class PublishTopicTask extends Thread {
	private final GroupTopicAddActivity activity;

	PublishTopicTask(GroupTopicAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public synchronized void start() {
		activity.showLoading();
		super.start();
	}

	@Override
	public void run() {
		final String content = GroupRequest.post(new CreateMsg(String.valueOf(activity.topicId), activity.content));
		GroupRequest.onMain(new Runnable() {
			@Override
			public void run() {
				activity.hideLoading();
				if (content == null) {
					Toast.makeText(activity, R.string.server_error_hint, Toast.LENGTH_SHORT).show();
					return;
				}
				if (!"200".equals(GroupRequest.ret(content))) {
					Toast.makeText(activity, GroupRequest.message(content), Toast.LENGTH_SHORT).show();
					return;
				}
				String id;
				try {
					// The id is read from the reply's top level. A missing key or unparseable text
					// still leads to returnResult, with an empty id.
					id = new JSONObject(content).optString("id");
				} catch (Exception e) {
					id = "";
				}
				activity.createResult = new CreateGroupBean(id);
				activity.returnResult();
			}
		});
	}
}
