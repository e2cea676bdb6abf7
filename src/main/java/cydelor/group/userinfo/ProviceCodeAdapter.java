/*
 * Feeds the province-code strings to the grid in MyLoveCarActivity, drawing each code as text in
 * the topic grid item layout.
 */
package cydelor.group.userinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cydelor.group.R;

public class ProviceCodeAdapter  extends ArrayAdapter<String> {

    /**
     * Created on first use in getView from the adapter's context.
     */
    private LayoutInflater mInflater;
    /**
     * Kept in each row view's tag so a recycled row skips the view lookup.
     */
    class ViewHolder {
        public TextView tv_content;
    }
    public ProviceCodeAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        String code = getItem(position);
        // A null entry falls back to ArrayAdapter's own view, built from the resource id given to
        // the constructor.
        if (code == null) {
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
                holder.tv_content = (TextView) convertView
                        .findViewById(R.id.item_topic_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_content.setText(code);
            view = convertView;
        }
        return view;
    }

}
