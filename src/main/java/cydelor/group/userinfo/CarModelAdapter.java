/*
 * Shows car models as a list grouped by code, with a section title on the first row of each run of
 * equal codes and a pinned header driven by PinnedHeaderListView. Sections are found by comparing
 * each row's code with its neighbour, so rows are expected to be grouped by code.
 * notifyDataSetChanged also rebuilds a parallel index, codes and positions, mapping each code to
 * the row where it first appears. getSelectionPositionByCode reads that index to jump to a
 * section.
 */
package cydelor.group.userinfo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cydelor.group.R;
import cydelor.group.utils.Utils;
import cydelor.group.view.PinnedHeaderListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnovex.net.protocal.model.user.GetCarModelList;
import com.velnovex.net.protocal.model.user.GetCarModelList.CarModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型
 */
public class CarModelAdapter extends ArrayAdapter<GetCarModelList.CarModel> implements AbsListView.OnScrollListener,
        PinnedHeaderListView.PinnedHeaderAdapter {

    private static final String TAG = CarModelAdapter.class.getSimpleName();

    /**
     * Created lazily on the first getView call, from the adapter's context.
     */
    private LayoutInflater mLayoutInflater;

    // 每个CODE首次出现在列表中的位置
    private List<Integer> positions = new ArrayList<Integer>();

    /**
     * Distinct codes in first-appearance order; entry i pairs with entry i of positions, e.g.
     * codes [A, B] and positions [0, 2] for rows A, A, B.
     */
    private List<String> codes = new ArrayList<String>();

    public CarModelAdapter(Context context, int textViewResourceId, List<CarModel> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(getContext());
        }
        ViewHolder holder;
        // Rows are recycled: a row is inflated only when no convertView is offered, and its holder
        // is kept in the view's tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.layout_item_carmodel, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.contentIcon = (ImageView) convertView.findViewById(R.id.content_icon);
            holder.layout_title = convertView.findViewById(R.id.layout_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CarModel itemEntity = getItem(position);

        holder.content.setText(itemEntity.name);

        // An empty logo clears the icon view and drops a load still pending for the last logo.
        if (!TextUtils.isEmpty(itemEntity.logo)) {
            // 设置车型LOGO
            Utils.LoadImageByName(holder.contentIcon, itemEntity.logo);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.contentIcon);
            holder.contentIcon.setImageDrawable(null);
        }
        // The title shows only on a section's first row and is hidden otherwise, since a recycled
        // row may still show one.
        if (needTitle(position)) {
            holder.title.setText(itemEntity.code);
            holder.layout_title.setVisibility(View.VISIBLE);
        } else {
            holder.layout_title.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The parent is called first, then the index is rebuilt from the current items.
        // ArrayAdapter's add, insert, remove and clear call this method by default, so the index
        // follows them. A code that appears again later keeps only its first position.
        super.notifyDataSetChanged();
        codes.clear();
        positions.clear();
        for (int i = 0; i < getCount(); i++) {
            CarModel carModel = getItem(i);
            if (!codes.contains(carModel.code)) {
                codes.add(carModel.code);
                positions.add(i);
            }
        }
    }

    /**
     * 根据CODE得到其在LISTVIEW中的位置
     */
    public int getSelectionPositionByCode(String code) {
        // Returns -1 for a code not in the index; with rows A, A, B the code B gives 2.
        int index = codes.indexOf(code);
        if (index > -1 && index < positions.size()) {
            return positions.get(index);
        }
        return -1;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it changes when rows move.
        return position;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Passes the first visible row to the list so it can place its pinned header; other list
        // types are ignored.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).controlPinnedHeader(firstVisibleItem);
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public int getPinnedHeaderState(int position) {
        // Returns 0 for an empty list or a negative position, 2 when the next row starts a new
        // section, and 1 otherwise. With codes A, A, B: position 0 gives 1, position 1 gives 2,
        // and position 2, the last row, gives 1.
        if (getCount() == 0 || position < 0) {
            return 0;
        }

        int realPosition = position;
        if (isMove(realPosition))
            return 2;
        else {
            return 1;
        }
    }

    @Override
    public void configurePinnedHeader(View headerView, int position, int alpaha) {
        // Shows the code of the given row; an empty code leaves the header text unchanged.
        final CarModel itemEntity = getItem(position);
        String header = itemEntity.code;
        Log.e(TAG, "header = " + header);
        if (!TextUtils.isEmpty(header)) {
            TextView headerTextView = (TextView) headerView.findViewById(R.id.header);
            headerTextView.setText(header);
        }
    }

    /**
     * 判断是否需要显示标题
     */
    private boolean needTitle(int position) {
        // 如果是第一个就显示标题
        if (position == 0) {
            return true;
        }
        // Row 0 always has a title. Any other row gets one only when both rows and both codes are
        // non-null and the codes differ, e.g. codes A, A, B give titles at 0 and 2.
        if (position < 0) {
            return false;
        } else {
            CarModel currentEntity = getItem(position);
            CarModel previousEntity = getItem(position - 1);
            if (currentEntity != null && previousEntity != null) {
                String currentStr = currentEntity.code;
                String previousStr = previousEntity.code;
                if (previousStr != null && currentStr != null) {
                    return !currentStr.equals(previousStr);
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    private boolean isMove(int position) {
        CarModel currentEntity = getItem(position);
        // Despite its name, previousEntity holds the following row. The last row never counts as a
        // section end, and null rows or codes count as no change.
        if (position == getCount() - 1) {
            return false;
        } else {
            CarModel previousEntity = getItem(position + 1);
            if (currentEntity != null && previousEntity != null) {
                String currentStr = currentEntity.code;
                String previousStr = previousEntity.code;
                if (currentStr != null && previousStr != null) {
                    if (!currentStr.equals(previousStr)) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Caches a row's views so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {

        TextView title;

        TextView content;

        ImageView contentIcon;

        View layout_title;
    }
}
