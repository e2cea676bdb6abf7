/*
 * Renders one row of a ranking list. The one-argument constructor inflates the row layout into
 * this view and looks up its child views, and setdata then fills them from a RankBeanItem and its
 * zero-based list position. setdata keeps the item, so a tap on the portrait can open
 * UserAutopiaActivity with that user's id, name and portrait as extras. setdata must run before
 * the portrait is tapped, since onClick reads the stored item.
 */
package cn.velnovex.edog.model;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.util.EdogUtils;
import cydelor.group.UserAutopiaActivity;
import cydelor.group.bean.RankBeanItem;
import cydelor.group.view.RoundImageView;

public class RankMoneyItem extends RelativeLayout implements View.OnClickListener {
	private Context mContext;
	private RoundImageView mUpic;
	private ImageView level_logo;
	private TextView level_num;
	private TextView rank_uname;
	private TextView relative_ranking_title_jinbinum;
	private int mPosition;
	private RankBeanItem rankBeanItem;
	
	public RankMoneyItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public RankMoneyItem(Context context) {
		super(context);
		mContext = context;
		// Passing this as root with attach set to true adds the inflated layout as this view's
		// children, which findViews then searches.
		LayoutInflater.from(mContext).inflate(R.layout.item_rankinglist, this, true);
		findViews();
	}
	private void findViews(){
		mUpic = (RoundImageView)findViewById(R.id.rank_upic);
		// This view handles portrait taps itself, so onClick compares the clicked view against
		// mUpic.
		mUpic.setOnClickListener(this);
		level_logo = (ImageView)findViewById(R.id.level_logo);
		level_num = (TextView)findViewById(R.id.level_num);
		rank_uname =(TextView)findViewById(R.id.rank_uname);
		relative_ranking_title_jinbinum = (TextView)findViewById(R.id.relative_ranking_title_jinbinum);
	}
	/**
	 * A null item leaves every child view and the stored item unchanged. Positions 0, 1 and 2 show
	 * a medal drawable and hide the number. Any other position hides the medal and shows position
	 * plus one, so position 5 displays "6".
	 */
	public void setdata(RankBeanItem item,int position){
		if(item != null){
			mPosition = position;
			rankBeanItem = item;
			if(position == 0){
				level_logo.setVisibility(View.VISIBLE); 
				level_logo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.rank_ic_1));
				level_num.setVisibility(View.INVISIBLE);
			}else if(position == 1){
				level_logo.setVisibility(View.VISIBLE); 
				level_logo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.rank_ic_2));
				level_num.setVisibility(View.INVISIBLE);
			}else if(position == 2){
				level_logo.setVisibility(View.VISIBLE); 
				level_logo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.rank_ic_3));
				level_num.setVisibility(View.INVISIBLE);
			}else{
				level_logo.setVisibility(View.INVISIBLE); 
				level_logo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.rank_ic_3));
				level_num.setVisibility(View.VISIBLE);
				// mPosition+1 is added first as an int and only then joined to the empty string,
				// so position 9 gives "10", not "91".
				level_num.setText(mPosition+1+"");
			}
			EdogUtils.loadImage(mUpic, item.getPortrait());
			rank_uname.setText(item.getNick_name());
			// The figure in this column comes from the item's level value.
			relative_ranking_title_jinbinum.setText(item.getLevel_value());
		}
	}
	@Override
	public void onClick(View v){
		if(v == mUpic){
			Intent mIntent = new Intent(mContext, UserAutopiaActivity.class);
			mIntent.putExtra("other_uid", rankBeanItem.getUser_id());// 对方uid
			mIntent.putExtra("other_uname", rankBeanItem.getNick_name());
			mIntent.putExtra("other_upic",rankBeanItem.getPortrait() );
			mContext.startActivity(mIntent);
		}
	}
}
