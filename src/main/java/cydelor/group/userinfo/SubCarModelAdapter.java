/*
 * Lists car models for a pinned-header list. A new series starts wherever a row's code differs
 * from the row before, so the list must arrive grouped by code. getView shows a title band above
 * the first row of each series. onScroll passes the first visible row to the list's
 * controlPinnedHeader, while getPinnedHeaderState and configurePinnedHeader report where a series
 * ends and which name to show.
 */
package cydelor.group.userinfo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cydelor.group.R;
import cydelor.group.view.PinnedHeaderListView;

import com.velnovex.net.protocal.model.user.GetCarModelList.CarModel;

import java.util.List;

/**
 * 子车型: the models of the picked brand, grouped under their series (code), with the series
 * name pinned at the top while its rows scroll.
 */
public class SubCarModelAdapter extends ArrayAdapter<CarModel> implements AbsListView.OnScrollListener,
        PinnedHeaderListView.PinnedHeaderAdapter {

    /**
     * Made on the first getView from the adapter's context, then reused.
     */
    private LayoutInflater mLayoutInflater;

    public SubCarModelAdapter(Context context, int textViewResourceId, List<CarModel> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(getContext());
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.layout_item_sub_carmodel, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.layout_title = convertView.findViewById(R.id.layout_title);
            convertView.setTag(holder);
        } else {
            // The holder stored on inflation saves the three view lookups on every later bind.
            holder = (ViewHolder) convertView.getTag();
        }

        CarModel itemEntity = getItem(position);
        holder.content.setText(itemEntity.name);
        // The series name heads the first row of each series.
        if (needTitle(position)) {
            holder.title.setText(itemEntity.code);
            holder.layout_title.setVisibility(View.VISIBLE);
        } else {
            // Hiding the band is needed even within a series, because a recycled row may have
            // shown one.
            holder.layout_title.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // controlPinnedHeader exists only on PinnedHeaderListView, so other lists are skipped.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).controlPinnedHeader(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * 0 for an empty list or a negative position, 2 for the last row of a series, otherwise 1.
     */
    @Override
    public int getPinnedHeaderState(int position) {
        // Example with codes A, A, B: position 0 gives 1, position 1 gives 2 because B starts
        // next, and position 2 gives 1 as the last row.
        if (getCount() == 0 || position < 0) {
            return 0;
        }
        return isLastOfGroup(position) ? 2 : 1;
    }

    @Override
    public void configurePinnedHeader(View headerView, int position, int alpha) {
        // An empty or null code leaves the header showing its earlier text. alpha is not used.
        String header = getItem(position).code;
        if (!TextUtils.isEmpty(header)) {
            TextView headerTextView = (TextView) headerView.findViewById(R.id.header);
            headerTextView.setText(header);
        }
    }

    /**
     * Example with codes A, A, B: positions 0 and 2 get a title. A null code on either side counts
     * as the same series, so no title is shown.
     */
    private boolean needTitle(int position) {
        if (position == 0) {
            return true;
        }
        String current = getItem(position).code;
        String previous = getItem(position - 1).code;
        return current != null && previous != null && !current.equals(previous);
    }

    private boolean isLastOfGroup(int position) {
        // The last row has no next row, so it is never reported as ending a series.
        if (position >= getCount() - 1) {
            return false;
        }
        String current = getItem(position).code;
        String next = getItem(position + 1).code;
        return current != null && next != null && !current.equals(next);
    }

    private class ViewHolder {
        TextView title;
        TextView content;
        View layout_title;
    }
}
