/*
 * Shows favorites as list rows with a type icon, an alias title and an address. A click on a row's
 * detail button is passed to a listener together with the row view and position. Rows are recycled
 * through a ViewHolder kept as the row's tag. The detail button's tag is rewritten with the
 * current position on every getView, so the click listener, built once per inflated row, always
 * reports the item that row shows now.
 */
package com.norveren.app.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnovex.edog.R;

import com.norveren.app.search.api.SearchAPI;
import com.velnovex.db.favorite.FavoriteTable;

import java.util.List;

public class SearchFavoriteAdapter extends ArrayAdapter<FavoriteTable> {
    /**
     * The same list handed to the ArrayAdapter superclass. getCount and getItem read it directly,
     * so changes to it show after notifyDataSetChanged.
     */
    private List<FavoriteTable> mData;
    private int resource;
    private Context context;
    private OnItemDetailClickListener onItemDetailClickListener ;

    public final class ViewHolder {
        public ImageView iv_icon;
        public TextView tv_title;
        public TextView tv_address;
        public ImageView iv_detail;
    }

    public SearchFavoriteAdapter(Context context, int resource, List<FavoriteTable> data,OnItemDetailClickListener onItemDetailClickListener) {
        super(context, resource, data);
        this.context = context;
        this.mData = data;
        this.resource = resource;
        this.onItemDetailClickListener = onItemDetailClickListener;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public FavoriteTable getItem(int position) {
        // A position at or past the end yields null instead of throwing; getView then leaves the
        // row's views untouched.
        return mData.size() > position ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the parent's layout params are not applied to the row's
            // root.
            convertView = inflater.inflate(resource, null);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.iv_detail = (ImageView) convertView.findViewById(R.id.iv_detail);
            final View listItemView = convertView;
            // The position is read from the button's tag at click time, not captured here, because
            // this listener outlives the row's first binding.
            holder.iv_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemDetailClickListener != null) {
                        onItemDetailClickListener.onItemDetailClick(v, listItemView, (Integer) v.getTag());
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Must run on every bind, including recycled views, or a click would report the row's
        // earlier position.
        holder.iv_detail.setTag(position);
        FavoriteTable favorite = getItem(position);
        if (favorite != null) {
            String title = SearchAPI.getInstance(context).getFavoriteAlias(favorite);
            String type = favorite.getType();
            // Types are compared with "home".equals(type), so a null type is safe and, like any
            // unknown type, gets the generic favorite icon.
            if ("home".equals(type)) {
                holder.iv_icon.setImageResource(cydelor.group.R.drawable.ic_search_home);
            } else if ("company".equals(type)) {
                holder.iv_icon.setImageResource(cydelor.group.R.drawable.ic_search_company);
            } else if ("shortCut".equals(type)) {
                holder.iv_icon.setImageResource(cydelor.group.R.drawable.ic_search_shortcuts);
            } else {
                holder.iv_icon.setImageResource(cydelor.group.R.drawable.ic_search_list_favorite);
            }
            holder.tv_title.setText(title);
            
            String address = favorite.getAddress();
            // A null address becomes "", so a recycled row never keeps the previous item's address
            // text.
            if (TextUtils.isEmpty(address)) {
                address = "";
            }
            holder.tv_address.setText(address);
        }
        return convertView;
    }
    
    /**
     * Receives the clicked detail button, the whole row view, and the row's adapter position.
     */
    public interface OnItemDetailClickListener {
        void onItemDetailClick(View view, View listItemView, int position);
        
    }
}
