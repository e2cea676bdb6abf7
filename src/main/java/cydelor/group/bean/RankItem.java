/*
 * Shows one user's row in a ranking list. The constructor taking a mode inflates view_rank_item
 * and caches its child views, and setdata then fills them from a GetTopList.User at a given list
 * position. The top three positions show a medal image and later ones a number. The value text
 * depends on the mode given at construction.
 */
package cydelor.group.bean;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cydelor.group.R;
import cydelor.group.utils.Utils;
import cydelor.group.view.RoundImageView;

import com.velnovex.net.protocal.model.GetTopList;

public class RankItem extends RelativeLayout {

    private ImageView level_logo;
    private  TextView  level_num;
    private TextView relative_ranking_title_jinbinum;
    private RoundImageView mUpic;

    /**
     * Display mode: 1 and 2 show the raw level value, any other value formats it with the
     * high_than_level string.
     */
    private int mCurrent = 0;
    private TextView rank_uname;
    private Context mContext;
    private GetTopList.User rankBeanItem;
    private int mPosition;

    /**
     * Inflates nothing and leaves the child views null, so setdata needs an item built with the
     * other constructor.
     */
    public RankItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RankItem(Context context,int current) {
        super(context);
        mContext = context;
        mCurrent = current;
        LayoutInflater.from(context).inflate(R.layout.view_rank_item, this, true);
        findViews();
    }

    private void findViews() {
        mUpic = (RoundImageView) findViewById(R.id.imageview_upic);
        level_logo=(ImageView) findViewById(R.id.level_logo);
        level_num=(TextView) findViewById(R.id.level_num);
        rank_uname = (TextView) findViewById(R.id.rank_uname);
        relative_ranking_title_jinbinum = (TextView) findViewById(R.id.relative_ranking_title_jinbinum);

    }

    public void setdata(GetTopList.User  cm, int position) {
        // A null user leaves the row's views unchanged.
        if (cm != null) {
            mPosition = position;
            rankBeanItem = cm;
            // Positions are zero-based: 0 to 2 get the first, second and third medal with the
            // number hidden.
            if (position == 0) {
                level_logo.setVisibility(View.VISIBLE);
                level_logo.setImageDrawable(
                        mContext.getResources().getDrawable(R.drawable.icon_myautopia_rank1));
                level_num.setVisibility(View.INVISIBLE);
            } else if (position == 1) {
                level_logo.setVisibility(View.VISIBLE);
                level_logo.setImageDrawable(
                        mContext.getResources().getDrawable(R.drawable.icon_myautopia_rank2));
                level_num.setVisibility(View.INVISIBLE);
            } else if (position == 2) {
                level_logo.setVisibility(View.VISIBLE);
                level_logo.setImageDrawable(
                        mContext.getResources().getDrawable(R.drawable.icon_myautopia_rank3));
                level_num.setVisibility(View.INVISIBLE);
            } else {
                level_logo.setVisibility(View.INVISIBLE);
                level_logo.setImageDrawable(
                        mContext.getResources().getDrawable(R.drawable.icon_myautopia_rank3));
                // Position 3 shows "4", and so on; the hidden logo still receives the third medal
                // drawable.
                level_num.setVisibility(View.VISIBLE);
                level_num.setText(""+(position+1));
            }
            Utils.LoadImageByName(mUpic,cm.portrait);
            rank_uname.setText(cm.nick_name);
            if (mCurrent == 1 || mCurrent == 2) {
                // In modes 1 and 2 only the first row gets a leading "+", so a value of 120 shows
                // "+120" there but "120" on any other row.
                if (position == 0) {
                    relative_ranking_title_jinbinum.setText("+" + cm.level_value);
                } else {
                    relative_ranking_title_jinbinum.setText(cm.level_value);
                }

            } else {
                relative_ranking_title_jinbinum.setText(String.format(mContext.getString(R.string.high_than_level), cm.level_value));
            }

        }
    }
}
