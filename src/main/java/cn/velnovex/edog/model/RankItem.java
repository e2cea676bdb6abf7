/*
 * Row view for one ranking entry. setdata shows a gold, silver or bronze logo for the top three
 * positions or the 1-based rank number for the rest. It then shows the avatar, the nickname and a
 * value formatted with the my_ranking_jinbi string.
 */
package cn.velnovex.edog.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.util.EdogUtils;
import cn.velnovex.edog.view.RoundImageView;

public class RankItem extends RelativeLayout {
	
	private RankBeanItem rankBeanItem;
	private RoundImageView mUpic;
	private TextView rank_uname,relative_ranking_title_jinbinum,level_num;
	private Context mContext;
	private ImageView level_logo;
	private int mPosition;
	
	
	public RankItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only this constructor stores mContext, which setdata needs for resources.
	 */
	public RankItem(Context context) {
		super(context);
		mContext=context;
		LayoutInflater.from(context).inflate(
				R.layout.relative_my_ranking_item, this, true);
		findViews();
	}

	private void findViews() {
		mUpic=(RoundImageView)findViewById(R.id.roundimage_upic);
		level_logo=(ImageView)findViewById(R.id.level_logo);
		level_num=(TextView)findViewById(R.id.level_num);
		rank_uname=(TextView)findViewById(R.id.rank_uname);
		relative_ranking_title_jinbinum=(TextView)findViewById(R.id.relative_ranking_title_jinbinum);
	}

	/**
	 * position is 0-based; a null item returns without changing the row.
	 */
	public void setdata(RankBeanItem rankBeanItem,int position) {
		if (rankBeanItem == null) {
			return;
		}
		this.mPosition=position;
		this.rankBeanItem=rankBeanItem;
		// INVISIBLE rather than GONE keeps the hidden view's space in the layout.
		if(position==0){
			level_logo.setVisibility(View.VISIBLE);
			level_logo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ranking_gold_logo));
			level_num.setVisibility(View.INVISIBLE);
		}else if(position==1){
			level_logo.setVisibility(View.VISIBLE);
			level_logo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ranking_silver_logo));
			level_num.setVisibility(View.INVISIBLE);
		}else if(position==2){
			level_logo.setVisibility(View.VISIBLE);
			level_logo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ranking_bronze_logo));
			level_num.setVisibility(View.INVISIBLE);
		}else {
			level_logo.setVisibility(View.INVISIBLE);
			level_logo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ranking_bronze_logo));
			level_num.setVisibility(View.VISIBLE);
			level_num.setText(""+(position+1));
		}
		EdogUtils.displayImage(mUpic, rankBeanItem.getPortrait());
		rank_uname.setText(rankBeanItem.getNick_name());
		// The level value fills the format placeholder of my_ranking_jinbi.
		relative_ranking_title_jinbinum.setText(String.format(mContext.getString(R.string.my_ranking_jinbi), rankBeanItem.getLevel_value()));
	}

}
