/*
 * Draws Topic items in a grid with the same item layout as the province grid, showing each topic's
 * content on a background that marks whether the topic is checked. Rows are recycled through a
 * ViewHolder kept in the view tag, and the inflater is created lazily from the adapter's context.
 */
package cydelor.group.userinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cydelor.group.R;

import com.velnovex.net.protocal.model.user.Topic;

import java.util.List;

public class TopicGridAdapter extends ArrayAdapter<Topic> {

    private LayoutInflater mInflater;
    class ViewHolder {
        public View topic_grid_item_layout;
        public TextView tv_content;
    }
    public TopicGridAdapter(Context context, int resource, List<Topic> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        Topic topic = getItem(position);
        // A null topic falls back to ArrayAdapter's default view for the constructor's resource
        // id.
        if (topic == null) {
            view = super.getView(position, convertView, parent);
        } else {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(getContext());
            }
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.layout_topic_item_grid, null);
                holder = new ViewHolder();
                holder.topic_grid_item_layout = convertView
                        .findViewById(R.id.topic_grid_item_layout);
                holder.tv_content = (TextView) convertView
                        .findViewById(R.id.item_topic_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Both branches set the background because a recycled row may still carry the previous
            // topic's state; checked topics get the selected drawable, others the normal selector.
            if (topic.isCheck) {
                holder.topic_grid_item_layout
                        .setBackgroundResource(R.drawable.topic_item_selected);
            } else {
                holder.topic_grid_item_layout
                        .setBackgroundResource(R.drawable.topic_item_selector);
            }
            holder.tv_content.setText(topic.content);
            
            view = convertView;
        }
        return view;
    }

}
