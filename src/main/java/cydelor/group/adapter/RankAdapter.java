/*
 * Supplies ranking entries to a list by building a RankItem row for each user and filling it with
 * that user and its index. The current value passed to a constructor is handed to every RankItem,
 * and setList can replace the user list later.
 */
package cydelor.group.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cydelor.group.bean.RankItem;

import com.velnovex.net.protocal.model.GetTopList;

import java.util.ArrayList;
import java.util.List;

public class RankAdapter extends BaseAdapter {

    private Context context;
    private List<GetTopList.User> rankList;
    /**
     * Passed unchanged to each RankItem; it stays 0 when the two-argument constructor is used.
     */
    private int mCurrent = 0;

    public RankAdapter(Context context, int current) {
        this.context = context;
        rankList = new ArrayList<GetTopList.User>();
        mCurrent = current;
    }

    public RankAdapter(Context c, List<GetTopList.User> friend) {
        this.context = c;
        this.rankList = friend;
    }

    public RankAdapter(Context c, List<GetTopList.User> friend, int current) {
        this.context = c;
        this.rankList = friend;
        mCurrent = current;
    }

    /**
     * Replaces only the reference and notifies no observers, so callers must call
     * notifyDataSetChanged afterwards for the list to redraw.
     */
    public void setList(List<GetTopList.User> mrankList) {
        rankList = mrankList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested in that case.
        return rankList != null && rankList.size() > 0 ? rankList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call builds its own RankItem from the context and the current value, then fills it
        // with the user at this position and the position itself.
        RankItem mRankItem = new RankItem(context, mCurrent);

        GetTopList.User friend = rankList.get(position);
        mRankItem.setdata(friend, position);

        return mRankItem;
    }

}
