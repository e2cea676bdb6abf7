/*
 * A page that inflates nav_page into itself and shows the speed pushed by the screen and the
 * engine's guidance text. Guidance arrives through the TbtPage delegate callback, and clearGuide
 * blanks it when a route ends or is dropped.
 */
package cn.velnovex.edog.function.map.other;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.velnovex.edog.R;

import com.autonavi.tbt.DGNaviInfo;

/** The map screen's page without a map: the car's speed and the next turn of the route. */
public class NavigationPage extends TbtPage {

	/**
	 * inflate with this page as root returns that root, so rootView is the page itself, not the
	 * layout's top view.
	 */
	public final View rootView;
	private final TextView speedText;
	private final TextView guideText;

	public NavigationPage(Context context, Handler pageHandler) {
		super(context, pageHandler);
		rootView = LayoutInflater.from(context).inflate(R.layout.nav_page, this);
		speedText = (TextView) findViewById(R.id.nav_page_speed);
		guideText = (TextView) findViewById(R.id.nav_page_guide);
	}

	public void updateSpeed(int speed, int bearing) {
		// Only the speed fills page_speed; the bearing is not displayed.
		speedText.setText(getContext().getString(R.string.page_speed, speed));
	}

	@Override
	public void updateNaviInfor(DGNaviInfo info) {
		// Fills the guide with the segment's remaining distance and the next road's name. A null
		// name becomes an empty string so the format never prints "null".
		guideText.setText(getContext().getString(R.string.nav_page_guide, info.m_SegRemainDis,
				info.m_NextRoadName == null ? "" : info.m_NextRoadName));
	}

	public void clearGuide() {
		guideText.setText("");
	}
}
