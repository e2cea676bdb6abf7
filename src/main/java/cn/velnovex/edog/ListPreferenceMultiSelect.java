/*
 * Lets a single-choice list preference hold several choices. Each time the dialog opens, its ticks
 * are rebuilt from the stored pipe-joined value. They are kept in an array while the user clicks,
 * and written back as one joined string only when the dialog closes with OK.
 */
package cn.velnovex.edog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A ListPreference where several entries can be ticked; its value is their values joined by "|". */
public class ListPreferenceMultiSelect extends ListPreference {
	private static final String SEPARATOR = "|";
	private boolean[] checked;

	public ListPreferenceMultiSelect(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		CharSequence[] values = getEntryValues();
		// The split takes a regex, so the pipe is escaped; a null value counts as empty and leaves
		// every box clear. For example, "a|c" gives [a, c].
		List<String> chosen = Arrays.asList(TextUtils.split(getValue() == null ? "" : getValue(), "\\|"));
		checked = new boolean[values.length];
		for (int i = 0; i < values.length; i++) {
			checked[i] = chosen.contains(values[i].toString());
		}
		builder.setMultiChoiceItems(getEntries(), checked, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				checked[which] = isChecked;
			}
		});
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// Cancel leaves the stored value untouched; checked is null only when no dialog was ever
		// prepared.
		if (!positiveResult || checked == null) {
			return;
		}
		List<String> chosen = new ArrayList<String>();
		CharSequence[] values = getEntryValues();
		for (int i = 0; i < values.length; i++) {
			if (checked[i]) {
				chosen.add(values[i].toString());
			}
		}
		// With values a, b, c and ticks on a and c this gives "a|c", and no ticks give an empty
		// string. The change listener can still refuse the new value.
		String value = TextUtils.join(SEPARATOR, chosen);
		if (callChangeListener(value)) {
			setValue(value);
		}
	}
}
