/*
 * ArrayAdapter whose rows can report clicks on their inner views: a ViewItemOnClick built with a
 * row position forwards each click, with the clicked view and that position, to the listener set
 * through setSubItemClick.
 */
package cydelor.group.pub;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.List;

public class CTBBaseAdapter<T> extends ArrayAdapter<T> {

	private OnSubItemClick subItemClick;
	
	public interface OnSubItemClick {
		public void onSubItemClick(View view, int position);
	};
	
	public void setSubItemClick(OnSubItemClick subItemClick) {
		this.subItemClick = subItemClick;
	}
	
	public CTBBaseAdapter(Context context, int textViewResourceId,
			List<T> objects) {
		super(context, textViewResourceId, objects);
	}

	public class ViewItemOnClick implements View.OnClickListener {

		private int position;
		
		public ViewItemOnClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The listener is read at click time, so one set after rows are bound still applies;
			// with none set, clicks are ignored.
			if (null != subItemClick) {
				subItemClick.onSubItemClick(v, position);
			}
		}

	}

}
