/*
 * RelativeLayout for one invite row; only the Context-only constructor inflates
 * view_rank_invite_item into itself, while the AttributeSet constructor inflates nothing and
 * leaves mContext unset.
 */
package cydelor.group.bean;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cydelor.group.R;

public class RankInviteItem extends RelativeLayout {
    private Context mContext;
    public RankInviteItem(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public RankInviteItem(Context context) {
        super(context);
        mContext=context;
        LayoutInflater.from(context).inflate(R.layout.view_rank_invite_item, this,true);
        findViews();

    }

    private void findViews() {
    }


}
