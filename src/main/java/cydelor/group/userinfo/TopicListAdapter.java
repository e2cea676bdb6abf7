/*
 * Renders a list of topics where each row shows a topic's content as a title and, below it, a grid
 * of its sub-topics built by a nested TopicGridAdapter. Row views are recycled through a holder
 * stored as the view tag. Taps inside a row's grid go to the single registered callback as the
 * pair of row position and grid position.
 */
package cydelor.group.userinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cydelor.group.R;

import com.velnovex.net.protocal.model.user.Topic;

import java.util.List;

public class TopicListAdapter extends ArrayAdapter<Topic> {

	/**
	 * Created lazily on the first getView call and reused for every later row.
	 */
	private LayoutInflater mInflater;

	public TopicListAdapter(Context context, int resource, List<Topic> objects) {
		super(context, resource, objects);
	}

	public void setOnSubGridViewItemOnClick(SubGridViewItemOnClick onSubGridViewItemOnClick) {
		this.mSubGridViewItemOnClick = onSubGridViewItemOnClick;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Topic topic = getItem(position);
		// A null item falls back to the base ArrayAdapter view, built from the resource id given
		// to the constructor.
		if (topic == null) {
			return super.getView(position, convertView, parent);
		}
		
		if (mInflater == null) {
			mInflater = LayoutInflater.from(getContext());
		}
		
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_topic_item_list, null);
			holder = new ViewHolder();
			holder.item_title = (TextView) convertView.findViewById(R.id.item_topic_title);
			holder.grid_topic = (GridView) convertView.findViewById(R.id.item_grid_topic);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.item_title.setText(topic.content);
		// A new grid adapter and listener are set on every bind because a recycled row may have
		// shown another topic; the else branch clears both so a reused row keeps no stale
		// sub-topics or old click position.
		if (topic.sub != null) {
			holder.grid_topic.setAdapter(new TopicGridAdapter(getContext(), 0, topic.sub));
			holder.grid_topic.setOnItemClickListener(new GridViewItemClick(position));
		} else {
			holder.grid_topic.setAdapter(null);
			holder.grid_topic.setOnItemClickListener(null);
		}
		return convertView;
	}

	/**
	 * Captures the row position at bind time so a grid tap can report which parent topic it
	 * belongs to.
	 */
	class GridViewItemClick implements AdapterView.OnItemClickListener{
		public int parentPosition;
		public GridViewItemClick(int position) {
			parentPosition = position;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Clicks are dropped until a callback has been registered.
			if (mSubGridViewItemOnClick != null) {
				mSubGridViewItemOnClick.onSubGridViewItemOnClick(parentPosition, position);
			}
		}
		
	}
	
	
	class ViewHolder{
		public TextView item_title;
		public GridView grid_topic;

	}
	
	
	private SubGridViewItemOnClick mSubGridViewItemOnClick;
	interface SubGridViewItemOnClick{
		public void onSubGridViewItemOnClick(int parentPosition,int subPosition);
	}
	
}
