/*
 * Lays out exchangeable awards in rows of MyAutopiaActivity.CAR_ITEM_NUM slots (3 or 4), so each
 * adapter position stands for a row rather than one award. getCount returns the number of rows
 * needed, rounding up. getView maps slot k of row p to list index CAR_ITEM_NUM*p+k and fills that
 * slot from the Exchange at that index, or hides the slot when the index runs past the end of the
 * list. Tapping a filled slot opens a GetAwardsDetialDialog for that award, built with the context
 * and mask layout the adapter holds. setAwardsBean replaces the list, but the adapter does not
 * refresh itself, so callers must notify it.
 */
package cydelor.group.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cydelor.group.MyAutopiaActivity;
import cydelor.group.R;
import cydelor.group.dialog.GetAwardsDetialDialog;
import cydelor.group.utils.Utils;

import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.velnovex.net.protocal.model.bean.Exchange;

import java.util.List;

public class ExchangeAwardsAdapter extends BaseAdapter {

	private List<Exchange> awardsBeans;
	/**
	 * Not used by the adapter's own views; it is handed to every detail dialog it opens.
	 */
	private LinearLayout ll_mask;
	private Context context;
	
	public ExchangeAwardsAdapter(List<Exchange> awardsBeans,Context context,LinearLayout ll_mask){
		this.awardsBeans = awardsBeans;
		this.ll_mask = ll_mask;
		this.context = context;
	}
	
	public List<Exchange> getAwardsBean() {
		return awardsBeans;
	}

	/**
	 * Swaps the backing list only; getCount and getView see the new list on their next call.
	 */
	public void setAwardsBean(List<Exchange> awardsBeans) {
		this.awardsBeans = awardsBeans;
	}

	@Override
	public int getCount() {
		// A null or empty list gives no rows.
		if(awardsBeans==null || awardsBeans.size()==0){
			return 0;
		}
		
		// Fewer awards than one row holds still need one partly filled row.
		if(awardsBeans.size()< MyAutopiaActivity.CAR_ITEM_NUM){
			return 1;
		}
		// Ceiling division: 10 awards with 4 per row gives 10/4 = 2 plus 1 for the remainder, so 3
		// rows; 8 awards give exactly 2.
		return awardsBeans.size()/MyAutopiaActivity.CAR_ITEM_NUM+(awardsBeans.size()%MyAutopiaActivity.CAR_ITEM_NUM==0?0:1);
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
		
		// Picks the row layout that has 3 or 4 slots to match CAR_ITEM_NUM. A recycled row is
		// reused without a holder, so its views are looked up again below on every call.
		if(convertView==null){

			if(MyAutopiaActivity.CAR_ITEM_NUM == 3){
				convertView = View.inflate(context, R.layout.gridview_item_exchange_awards3, null);
			}else if(MyAutopiaActivity.CAR_ITEM_NUM == 4){
				convertView = View.inflate(context, R.layout.gridview_item_exchange_awards4, null);
			}
		}
		//-----------------------1----------------------------------------------------------------
		final LinearLayout ll_awards_1 = (LinearLayout) convertView.findViewById(R.id.ll_awards_1);
		final TextView tv_awards_name1 = (TextView) convertView.findViewById(R.id.tv_awards_name1);
		final TextView tv_awards_price1 = (TextView) convertView.findViewById(R.id.tv_awards_price1);
		final ImageView iv_awards_1 = (ImageView) convertView.findViewById(R.id.iv_awards_1);
		final TextView tv_awards_total1 = (TextView) convertView.findViewById(R.id.tv_awards_total1);
		//-----------------------2-----------------------------------------------------------------
		final LinearLayout ll_awards_2 = (LinearLayout) convertView.findViewById(R.id.ll_awards_2);
		final TextView tv_awards_name2 = (TextView) convertView.findViewById(R.id.tv_awards_name2);
		final TextView tv_awards_price2 = (TextView) convertView.findViewById(R.id.tv_awards_price2);
		final ImageView iv_awards_2 = (ImageView) convertView.findViewById(R.id.iv_awards_2);
		final TextView tv_awards_total2 = (TextView) convertView.findViewById(R.id.tv_awards_total2);
		//-----------------------3-----------------------------------------------------------------
		final LinearLayout ll_awards_3 = (LinearLayout)convertView.findViewById(R.id.ll_awards_3);
		final TextView tv_awards_name3 = (TextView) convertView.findViewById(R.id.tv_awards_name3);
		final TextView tv_awards_price3 = (TextView) convertView.findViewById(R.id.tv_awards_price3);
		final ImageView iv_awards_3 = (ImageView) convertView.findViewById(R.id.iv_awards_3);
		final TextView tv_awards_total3 = (TextView) convertView.findViewById(R.id.tv_awards_total3);
		//-----------------------4------------------------------------------------------------------
		LinearLayout ll_awards_4 = null;
		TextView tv_awards_name4 = null;
		TextView tv_awards_price4 = null;
		ImageView iv_awards_4 = null;
		TextView tv_awards_total4 = null;
		if(MyAutopiaActivity.CAR_ITEM_NUM==4){
			ll_awards_4 = (LinearLayout)convertView.findViewById(R.id.ll_awards_4);
			tv_awards_name4 = (TextView)convertView.findViewById(R.id.tv_awards_name4);
			tv_awards_price4 = (TextView)convertView.findViewById(R.id.tv_awards_price4);
			iv_awards_4 = (ImageView)convertView.findViewById(R.id.iv_awards_4);
			tv_awards_total4 = (TextView)convertView.findViewById(R.id.tv_awards_total4);
		}	
		//-----------------------------------------------------------------------------------------
		
		if(MyAutopiaActivity.CAR_ITEM_NUM*position < awardsBeans.size()){
			final Exchange exchange = awardsBeans.get(MyAutopiaActivity.CAR_ITEM_NUM*position);
			// With no picture URL, the image view keeps whatever picture it already showed.
			if(!TextUtils.isEmpty(exchange.pic_url)){
				Utils.LoadImageByName(iv_awards_1, exchange.pic_url);
			}
			tv_awards_name1.setText(exchange.name);
			// Concatenating with an empty string turns the requested amount into text before it is
			// set.
			tv_awards_price1.setText(""+exchange.request);
			
			// cost_type 0 puts the money icon to the right of the price and 1 the vcoin icon; any
			// other value leaves the drawable the view already had.
			if(exchange.cost_type == 0){
				tv_awards_price1.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.icon_myautopia_money, 0);;
			}else if(exchange.cost_type == 1){
				tv_awards_price1.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.icon_myautopia_vcoin, 0);
			}
			ll_awards_1.setVisibility(View.VISIBLE);
			// Shows the remaining stock count in full-width parentheses after a fixed label.
			tv_awards_total1.setText("（剩余"+exchange.total+"）");
			
			// Only this first slot logs an analytics event before opening the detail dialog; the
			// other slots open the dialog directly.
			ll_awards_1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UMengClickAgent.onEvent(context, R.string.umeng_key_MY_shop_popup);
					Dialog dialog = new  GetAwardsDetialDialog(context, exchange, ll_mask);
					dialog.show();
				}
			});
		}else{
			// INVISIBLE rather than GONE keeps the empty slot's space, so filled slots stay
			// aligned with the columns of the rows above.
			ll_awards_1.setVisibility(View.INVISIBLE);
		}
		//-----------------------------------------------------------------------------------------
		if(MyAutopiaActivity.CAR_ITEM_NUM*position+1 < awardsBeans.size()){
			final Exchange exchange = awardsBeans.get(MyAutopiaActivity.CAR_ITEM_NUM*position+1);
			if(!TextUtils.isEmpty(exchange.pic_url)){
				Utils.LoadImageByName(iv_awards_2, exchange.pic_url);
			}
			tv_awards_name2.setText(exchange.name);
			tv_awards_price2.setText(""+exchange.request);
			if(exchange.cost_type == 0){
				tv_awards_price2.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.icon_myautopia_money, 0);
			}else if(exchange.cost_type == 1){
				tv_awards_price2.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.icon_myautopia_vcoin, 0);;
			}
			tv_awards_total2.setText("（剩余"+exchange.total+"）");
			ll_awards_2.setVisibility(View.VISIBLE);
			
			ll_awards_2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Dialog dialog = new  GetAwardsDetialDialog(context, exchange, ll_mask);
					dialog.show();
				}
			});
		}else{
			ll_awards_2.setVisibility(View.INVISIBLE);
		}
		//-----------------------------------------------------------------------------------------
		if(MyAutopiaActivity.CAR_ITEM_NUM*position+2 < awardsBeans.size()){
			final Exchange exchange = awardsBeans.get(MyAutopiaActivity.CAR_ITEM_NUM*position+2);
			if(!TextUtils.isEmpty(exchange.pic_url)){
				Utils.LoadImageByName(iv_awards_3, exchange.pic_url);
			}
			tv_awards_name3.setText(exchange.name);
			tv_awards_price3.setText(""+exchange.request);
			if(exchange.cost_type == 0){
				tv_awards_price3.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.icon_myautopia_money, 0);;
			}else if(exchange.cost_type == 1){
				tv_awards_price3.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.icon_myautopia_vcoin, 0);;
			}
			tv_awards_total3.setText("（剩余"+exchange.total+"）");
			ll_awards_3.setVisibility(View.VISIBLE);
			
			ll_awards_3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Dialog dialog = new  GetAwardsDetialDialog(context, exchange, ll_mask);
					dialog.show();
				}
			});
		}else{
			ll_awards_3.setVisibility(View.INVISIBLE);
		}
		//-----------------------------------------------------------------------------------------
		if(MyAutopiaActivity.CAR_ITEM_NUM==4 ){
			if(MyAutopiaActivity.CAR_ITEM_NUM*position+3 < awardsBeans.size()){
				final Exchange exchange = awardsBeans.get(MyAutopiaActivity.CAR_ITEM_NUM*position+3);
				if(!TextUtils.isEmpty(exchange.pic_url)){
					Utils.LoadImageByName(iv_awards_4, exchange.pic_url);
				}
				tv_awards_name4.setText(exchange.name);
				tv_awards_price4.setText(""+exchange.request);
				if(exchange.cost_type == 0){
					tv_awards_price4.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.icon_myautopia_money, 0);;
				}else if(exchange.cost_type == 1){
					tv_awards_price4.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.icon_myautopia_vcoin, 0);;
				}
				tv_awards_total4.setText("（剩余"+exchange.total+"）");
				ll_awards_4.setVisibility(View.VISIBLE);
				
				ll_awards_4.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Dialog dialog = new  GetAwardsDetialDialog(context, exchange, ll_mask);
						dialog.show();
					}
				});
			}else{
				ll_awards_4.setVisibility(View.INVISIBLE);
			}
		}
		// The row is returned with every slot either filled and visible or hidden.
		return convertView;
	}

}
