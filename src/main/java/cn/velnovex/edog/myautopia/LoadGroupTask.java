/*
 * Shows the loading box when started, fetches GetClusterDatum as a GroupDatumBean on a worker, and
 * fills the info page's views on the main thread. Nothing is touched once the fragment has left
 * its activity. A missing or refused reply only shows a toast, so the views keep their earlier
 * values.
 */
package cn.velnovex.edog.myautopia;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.velnovex.edog.R;
import cn.velnovex.edog.model.GroupDatumBean;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.model.cluster.GetClusterDatum;

import cydelor.group.utils.Utils;

/** Loads the group's details (GetClusterDatum) into its info page. */
class LoadGroupTask extends Thread {
	private final GroupMessageFragment fragment;
	private final int cid;

	LoadGroupTask(GroupMessageFragment fragment, int cid) {
		this.fragment = fragment;
		this.cid = cid;
	}

	@Override
	public synchronized void start() {
		fragment.showLoading();
		super.start();
	}

	@Override
	public void run() {
		final GroupDatumBean datum = GroupRequest.post(new GetClusterDatum(String.valueOf(cid)), GroupDatumBean.class);
		GroupRequest.onMain(new Runnable() {
			@Override
			public void run() {
				if (fragment.getActivity() == null) {
					return;
				}
				fragment.hideLoading();
				if (datum == null) {
					Toast.makeText(fragment.getActivity(), R.string.server_error_hint, Toast.LENGTH_SHORT).show();
					return;
				}
				if (!"200".equals(datum.ret)) {
					Toast.makeText(fragment.getActivity(), datum.message, Toast.LENGTH_SHORT).show();
					return;
				}
				fragment.groupDatum = datum;
				Utils.LoadImageByName(fragment.ownerAvatar, datum.portrait);
				// A missing type becomes 0, which gives the default icon and an empty tag.
				int type = TextUtils.isEmpty(datum.type) ? 0 : Integer.parseInt(datum.type);
				fragment.groupAvatar.setImageResource(GroupTypeIcons.getIconRes(type));
				fragment.groupNameView.setText(datum.name);
				fragment.groupIdView.setText(datum.cid);
				fragment.memberCountView.setText(datum.cm);
				fragment.topicCountView.setText(datum.cp);
				// An empty or "0" time is skipped, so an unset time shows nothing. Otherwise
				// seconds become milliseconds; for example, "60" becomes 60000.
				if (!TextUtils.isEmpty(datum.time) && !"0".equals(datum.time)) {
					fragment.createTimeView.setText(Utils.formatDateForMsgBox(fragment.getActivity(),
							Long.parseLong(datum.time) * 1000));
				}
				fragment.descView.setText(datum.dec);
				if (!TextUtils.isEmpty(datum.lat) && !TextUtils.isEmpty(datum.lng)) {
					// Latitude and longitude are shown as the raw text from the reply, joined by a
					// comma.
					fragment.locationView.setText(datum.lat + ", " + datum.lng);
				}
				String[] types = fragment.getResources().getStringArray(R.array.group_type_names);
				// Tag names are 1-based, like the icons: type 3 shows types[2], and any type
				// outside the array shows nothing.
				fragment.tagView.setText(type >= 1 && type <= types.length ? types[type - 1] : "");
				// The button is only ever hidden here, never shown again, and only for a logged-in
				// member.
				if (CurrentUserData.getInstance().isLogin && "1".equals(datum.isin)) {
					fragment.joinButton.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
}
