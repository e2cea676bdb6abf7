/*
 * Fills each row from a SoundTheme: recycled rows are reused and the name label is set. The play
 * button carries its theme as its tag, so one listener shared by all rows can tell which theme to
 * play.
 */
package cn.velnovex.edog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

/** Rows of sound themes: the name and a play button (tagged with its theme) that the screen listens to when it is a View.OnClickListener. */
class SoundThemeAdapter extends ArrayAdapter {
	private final Activity activity;

	SoundThemeAdapter(Context context, Activity activity, List themes) {
		super(context, R.layout.sound_theme_item, themes);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is reused when given; inflating with attachToRoot false leaves adding the
		// row to the list.
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.sound_theme_item, parent, false);
		SoundTheme theme = (SoundTheme) getItem(position);
		((TextView) row.findViewById(R.id.sound_theme_name)).setText(theme.getName());
		ImageButton play = (ImageButton) row.findViewById(R.id.sound_theme_play);
		// The tag is reset on every bind, so a recycled button always points at its current theme.
		play.setTag(theme);
		// The listener is set only when the activity implements View.OnClickListener.
		if (activity instanceof View.OnClickListener) {
			play.setOnClickListener((View.OnClickListener) activity);
		}
		return row;
	}
}
