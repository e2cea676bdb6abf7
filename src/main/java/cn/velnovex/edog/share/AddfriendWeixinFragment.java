/*
 * Shows an invite page whose share button passes the share title, content and image URL strings to
 * the ShareHelper singleton. The views are looked up in onActivityCreated, and focus changes on
 * the invite input go to WeixinFocusListener, which receives this fragment.
 */
package cn.velnovex.edog.share;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.account.ShareHelper;

public class AddfriendWeixinFragment extends Fragment implements View.OnClickListener {
	private View rootView;
	private TextView shareButton;
	EditText inviteInput;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_contact_weixin,
				container, false);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// rootView was stored in onCreateView, which runs before onActivityCreated, so these
		// lookups find the inflated views.
		shareButton = (TextView) rootView.findViewById(R.id.weixin_share_button);
		shareButton.setOnClickListener(this);
		inviteInput = (EditText) rootView.findViewById(R.id.weixin_invite_input);
		inviteInput.setOnFocusChangeListener(new WeixinFocusListener(this));

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// All three strings come from resources.
		case R.id.weixin_share_button:
			ShareHelper.getInstance(getActivity())
					.share(getString(R.string.share_title),
							getString(R.string.share_content),
							getString(R.string.share_image_url));

			break;
		}
	}
}
