/*
 * Runs CreateCluster off the main thread and finishes on the main thread through
 * GroupRequest.onMain. start shows the progress box before the thread begins. run posts the
 * request, then dismisses the box on the main thread. No reply, or a ret other than "200", only
 * shows a toast. Otherwise a GroupBeanItem is built locally, stored with GroupDao and returned as
 * the activity's result.
 */
package cn.velnovex.edog.myautopia;

import android.widget.Toast;

import cn.velnovex.edog.R;
import cn.velnovex.edog.database.dao.GroupDao;
import cn.velnovex.edog.model.GroupBeanItem;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.model.cluster.CreateCluster;

import org.json.JSONObject;

/**
 * Makes the new group (CreateCluster: the picked type, name, description and the position in
 * degrees x 100000) and hands it back to the "my groups" page; a refusal (e.g. the name is taken)
 * is shown and the form stays.
 */
class CreateGroupTask extends Thread {
	private final MyGroupCreateActivity activity;
	private final String desc;
	private final String name;
	private final Long time;
	private final String lat;
	private final String lng;

	CreateGroupTask(MyGroupCreateActivity activity, String desc, String name, Long time, String lat, String lng) {
		this.activity = activity;
		this.desc = desc;
		this.name = name;
		this.time = time;
		this.lat = lat;
		this.lng = lng;
	}

	@Override
	public synchronized void start() {
		// The box is shown on the calling thread before the worker starts, so start must be called
		// from the main thread.
		activity.showProgress();
		super.start();
	}

	@Override
	public void run() {
		// groupType is read here on the worker, so it must be set before start. lat and lng are
		// passed on as given.
		final String content = GroupRequest.post(new CreateCluster(String.valueOf(activity.groupType), name, desc, lat, lng));
		GroupRequest.onMain(new Runnable() {
			@Override
			public void run() {
				activity.dismissProgress();
				if (content == null) {
					Toast.makeText(activity, R.string.server_error_hint, Toast.LENGTH_SHORT).show();
					return;
				}
				if (!"200".equals(GroupRequest.ret(content))) {
					Toast.makeText(activity, GroupRequest.message(content), Toast.LENGTH_SHORT).show();
					return;
				}
				CurrentUserData me = CurrentUserData.getInstance();
				GroupBeanItem item = new GroupBeanItem();
				try {
					// Only the new id comes from the reply. Every other field is filled from the
					// form and the current user.
					item.cid = new JSONObject(content).optString("id");
				} catch (Exception e) {
					item.cid = "";
				}
				item.uid = me.uid;
				item.name = name;
				item.dec = desc;
				item.type = String.valueOf(activity.groupType);
				// time is in milliseconds and is stored in seconds; for example, 12345 ms becomes
				// "12". lasttime starts equal to it.
				item.time = String.valueOf(time / 1000);
				item.lasttime = item.time;
				item.nickname = me.nick_name;
				item.portrait = me.upic;
				// The creator counts as a member, so isin is "1" and the member count is one.
				item.isin = "1";
				item.cm = "1";
				GroupDao.addGroup(item);
				activity.setResultItem(200, item);
				activity.finish();
			}
		});
	}
}
