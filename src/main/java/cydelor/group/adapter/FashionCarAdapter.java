/*
 * Backs a list of cars shown as rows of up to three or four tiles. Each row is one inner list of
 * MyCarBean items, and the tile count follows MyAutopiaActivity.CAR_ITEM_NUM. getView picks the
 * row layout from that count, hides the tiles a row does not fill, and draws each filled tile's
 * picture, name, lock or chosen state and background. Tapping a tile opens a MyCarDialogUtils
 * dialog for that car, with this adapter as its UpdateEnvent listener. updateAdapter rebuilds
 * every row from the car database and passes them to setMyCarList, which refreshes the list.
 */
package cydelor.group.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cydelor.group.MyAutopiaActivity;
import cydelor.group.R;
import cydelor.group.bean.ComparatorMyCarBean;
import cydelor.group.bean.MyCarBean;
import cydelor.group.database.car.CarDBM;
import cydelor.group.utils.MyCarDialogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FashionCarAdapter extends BaseAdapter implements MyCarDialogUtils.UpdateEnvent {

	private Context context;
	/**
	 * One inner list per row; getView reads entries 0 to 3 of it, so each inner list is expected
	 * to hold one to four cars.
	 */
	private List<List<MyCarBean>> myCarList;
	/**
	 * Passed unchanged into every dialog this adapter opens.
	 */
	private LinearLayout ll_mask;

	public List<List<MyCarBean>> getMyCarList() {
		return myCarList;
	}

	public void setMyCarList(List<List<MyCarBean>> myCarList) {
		this.myCarList = myCarList;
		// Without this call the list would keep showing the old rows; setContext below has no such
		// refresh.
		notifyDataSetChanged();
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public FashionCarAdapter(List<List<MyCarBean>> myCarList, Context context,LinearLayout ll_mask) {
		this.myCarList = myCarList;
		this.context = context;
		this.ll_mask = ll_mask;
	}

	@Override
	public int getCount() {
		// Counts rows, not cars: six cars grouped three to a row give a count of 2.
		return myCarList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Rows are not exposed through getItem or getItemId; read them from getMyCarList instead.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled view is reused as is, so its layout is the one chosen when it was first
		// inflated. Every tile below is still rewritten because a recycled view holds the previous
		// row's data.
		if (convertView == null) {
			if(MyAutopiaActivity.CAR_ITEM_NUM == 3){
				convertView = View.inflate(context, R.layout.list_item_mycar, null);
			}else if(MyAutopiaActivity.CAR_ITEM_NUM == 4){
				convertView = View.inflate(context, R.layout.list_item_mycar4, null);
			}
		}
		final TextView tv_rank1 = (TextView) convertView
				.findViewById(R.id.tv_rank1);


		LinearLayout layout1 = (LinearLayout) convertView
				.findViewById(R.id.ll_rank_car1);
		FrameLayout fl_rank_car1 = (FrameLayout) convertView
				.findViewById(R.id.fl_rank_car1);

		final ImageView iv_rank_car1 = (ImageView) convertView
				.findViewById(R.id.iv_rank_car1);
		final TextView tv_rank_car_name1 = (TextView) convertView
				.findViewById(R.id.tv_rank_car_name1);
		final ImageView iv_rank_car_statue1 = (ImageView) convertView
				.findViewById(R.id.iv_rank_car_statue1);


		FrameLayout fl_rank_car2 = (FrameLayout) convertView
				.findViewById(R.id.fl_rank_car2);

		final ImageView iv_rank_car2 = (ImageView) convertView
				.findViewById(R.id.iv_rank_car2);
		final TextView tv_rank_car_name2 = (TextView) convertView
				.findViewById(R.id.tv_rank_car_name2);
		final ImageView iv_rank_car_statue2 = (ImageView) convertView
				.findViewById(R.id.iv_rank_car_statue2);


		FrameLayout fl_rank_car3 = (FrameLayout) convertView
				.findViewById(R.id.fl_rank_car3);

		final ImageView iv_rank_car3 = (ImageView) convertView
				.findViewById(R.id.iv_rank_car3);
		final TextView tv_rank_car_name3 = (TextView) convertView
				.findViewById(R.id.tv_rank_car_name3);
		final ImageView iv_rank_car_statue3 = (ImageView) convertView
				.findViewById(R.id.iv_rank_car_statue3);
		
		// Tile four exists only in list_item_mycar4. With the three-tile layout these stay null,
		// which is why later code checks fl_rank_car4 for null.
		FrameLayout fl_rank_car4 = null;

		ImageView iv_rank_car4 = null;
		TextView tv_rank_car_name4 = null;
		ImageView iv_rank_car_statue4 = null;
		
		if(MyAutopiaActivity.CAR_ITEM_NUM == 4){
		 fl_rank_car4 = (FrameLayout) convertView
				.findViewById(R.id.fl_rank_car4);

		iv_rank_car4 = (ImageView) convertView
				.findViewById(R.id.iv_rank_car4);
		tv_rank_car_name4 = (TextView) convertView
				.findViewById(R.id.tv_rank_car_name4);
		iv_rank_car_statue4 = (ImageView) convertView
				.findViewById(R.id.iv_rank_car_statue4);
		}
		

		// Unused tiles become INVISIBLE rather than GONE, so the filled tiles keep their
		// positions. For example, a row of two cars shows tiles one and two and hides three and
		// four.
		if (myCarList.get(position).size() == 4) {
			fl_rank_car1.setVisibility(View.VISIBLE);
			fl_rank_car2.setVisibility(View.VISIBLE);
			fl_rank_car3.setVisibility(View.VISIBLE);
			if(fl_rank_car4 != null){
				fl_rank_car4.setVisibility(View.VISIBLE);
			}
		} else if (myCarList.get(position).size() == 3) {
			fl_rank_car1.setVisibility(View.VISIBLE);
			fl_rank_car2.setVisibility(View.VISIBLE);
			fl_rank_car3.setVisibility(View.VISIBLE);
			if(fl_rank_car4 != null){
				fl_rank_car4.setVisibility(View.INVISIBLE);
			}
			
		} else if (myCarList.get(position).size() == 2) {
			fl_rank_car1.setVisibility(View.VISIBLE);
			fl_rank_car2.setVisibility(View.VISIBLE);
			fl_rank_car3.setVisibility(View.INVISIBLE);
			if(fl_rank_car4 != null){
				fl_rank_car4.setVisibility(View.INVISIBLE);
			}
		} else if (myCarList.get(position).size() == 1) {
			fl_rank_car1.setVisibility(View.VISIBLE);
			fl_rank_car2.setVisibility(View.INVISIBLE);
			fl_rank_car3.setVisibility(View.INVISIBLE);
			if(fl_rank_car4 != null){
				fl_rank_car4.setVisibility(View.INVISIBLE);
			}
		}

		// Tile one first gets its picture, decoded from the car's file path, then its name. If the
		// file cannot be decoded, decodeFile yields null and the image is left empty.
		if (myCarList.get(position).size() > 0) {
			final MyCarBean carBean1 = myCarList.get(position).get(0);
			iv_rank_car1.setImageBitmap(BitmapFactory.decodeFile(carBean1
					.getCar_pic_path()));
			tv_rank_car_name1.setText(carBean1.getCar_name());
			// When is_lock is 0, the tile shows the icon_jiesuo_bg status icon on the plain
			// background. When is_lock is 1, it shows icon_xuazhong and bg_my_chose_car only for
			// the chosen car, and otherwise removes the icon. Other values leave the icon and
			// background as the recycled view had them.
			if (carBean1.getIs_lock() == 0) {
				iv_rank_car_statue1.setVisibility(View.VISIBLE);
				iv_rank_car_statue1.setImageResource(R.drawable.icon_jiesuo_bg);
				fl_rank_car1.setBackgroundResource(R.drawable.bg_my_car);
			} else if (carBean1.getIs_lock() == 1) {
				if (carBean1.isIs_choose()) {
					fl_rank_car1.setBackgroundResource(R.drawable.bg_my_chose_car);
					iv_rank_car_statue1.setVisibility(View.VISIBLE);
					iv_rank_car_statue1
							.setImageResource(R.drawable.icon_xuazhong);
				} else {
					fl_rank_car1.setBackgroundResource(R.drawable.bg_my_car);
					iv_rank_car_statue1.setVisibility(View.GONE);
				}
			}
			// Only tile one has a rank label; it shows the getIs_lock_statue text when
			// isIs_Show_lock is set.
			if (carBean1.isIs_Show_lock()) {
				tv_rank1.setVisibility(View.VISIBLE);
				tv_rank1.setText(carBean1.getIs_lock_statue());
			} else {
				tv_rank1.setVisibility(View.GONE);
			}

			// carBean1 is final so the listener captures this row's car; the new listener replaces
			// the one left from a recycled row.
			fl_rank_car1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyCarDialogUtils dialog = new MyCarDialogUtils(context,carBean1,MyCarDialogUtils.COME_FROM_MYCAR,ll_mask);
					// Registering this adapter makes the dialog's UpdateEnvent callback land in
					// updateAdapter below, which reloads every row.
					dialog.setUpdateEnvent(FashionCarAdapter.this);
					dialog.show();
				}
			});
		}

		// Tiles two and three repeat tile one's logic for entries 1 and 2, but without a rank
		// label.
		if (myCarList.get(position).size() > 1) {
			final MyCarBean carBean2 = myCarList.get(position).get(1);
			iv_rank_car2.setImageBitmap(BitmapFactory.decodeFile(carBean2
					.getCar_pic_path()));
			tv_rank_car_name2.setText(carBean2.getCar_name());
			if (carBean2.getIs_lock() == 0) {
				iv_rank_car_statue2.setVisibility(View.VISIBLE);
				iv_rank_car_statue2.setImageResource(R.drawable.icon_jiesuo_bg);
				fl_rank_car2.setBackgroundResource(R.drawable.bg_my_car);
			} else if (carBean2.getIs_lock() == 1) {
				if (carBean2.isIs_choose()) {
					iv_rank_car_statue2.setVisibility(View.VISIBLE);
					fl_rank_car2.setBackgroundResource(R.drawable.bg_my_chose_car);
					iv_rank_car_statue2
							.setImageResource(R.drawable.icon_xuazhong);
				} else {
					fl_rank_car2.setBackgroundResource(R.drawable.bg_my_car);
					iv_rank_car_statue2.setVisibility(View.GONE);
				}
			}
			fl_rank_car2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyCarDialogUtils dialog = new MyCarDialogUtils(context,carBean2,MyCarDialogUtils.COME_FROM_MYCAR,ll_mask);
					dialog.setUpdateEnvent(FashionCarAdapter.this);
					dialog.show();
				}
			});
		}

		if (myCarList.get(position).size() > 2) {
			final MyCarBean carBean3 = myCarList.get(position).get(2);
			iv_rank_car3.setImageBitmap(BitmapFactory.decodeFile(carBean3
					.getCar_pic_path()));
			tv_rank_car_name3.setText(carBean3.getCar_name());
			if (carBean3.getIs_lock() == 0) {
				iv_rank_car_statue3.setVisibility(View.VISIBLE);
				iv_rank_car_statue3.setImageResource(R.drawable.icon_jiesuo_bg);
				fl_rank_car3.setBackgroundResource(R.drawable.bg_my_car);
			} else if (carBean3.getIs_lock() == 1) {
				if (carBean3.isIs_choose()) {
					iv_rank_car_statue3.setVisibility(View.VISIBLE);
					iv_rank_car_statue3
							.setImageResource(R.drawable.icon_xuazhong);
					fl_rank_car3.setBackgroundResource(R.drawable.bg_my_chose_car);
				} else {
					iv_rank_car_statue3.setVisibility(View.GONE);
					fl_rank_car3.setBackgroundResource(R.drawable.bg_my_car);
				}
			}
			fl_rank_car3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyCarDialogUtils dialog = new MyCarDialogUtils(context,carBean3,MyCarDialogUtils.COME_FROM_MYCAR,ll_mask);
					dialog.setUpdateEnvent(FashionCarAdapter.this);
					dialog.show();
				}
			});
		}
		
		// Tile four is drawn only when the row has a fourth car. It relies on the four-tile layout
		// having filled the slot-four fields above.
		if(myCarList.get(position).size() > 3 ){
			final MyCarBean carBean4 = myCarList.get(position).get(3);
			iv_rank_car4.setImageBitmap(BitmapFactory.decodeFile(carBean4
					.getCar_pic_path()));
			tv_rank_car_name4.setText(carBean4.getCar_name());
			if (carBean4.getIs_lock() == 0) {
				iv_rank_car_statue4.setVisibility(View.VISIBLE);
				iv_rank_car_statue4.setImageResource(R.drawable.icon_jiesuo_bg);
				fl_rank_car4.setBackgroundResource(R.drawable.bg_my_car);
			} else if (carBean4.getIs_lock() == 1) {
				if (carBean4.isIs_choose()) {
					iv_rank_car_statue4.setVisibility(View.VISIBLE);
					iv_rank_car_statue4
							.setImageResource(R.drawable.icon_xuazhong);
					fl_rank_car4.setBackgroundResource(R.drawable.bg_my_chose_car);
				} else {
					fl_rank_car4.setBackgroundResource(R.drawable.bg_my_car);
					iv_rank_car_statue4.setVisibility(View.GONE);
				}
			}
			fl_rank_car4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyCarDialogUtils dialog = new MyCarDialogUtils(context,carBean4,MyCarDialogUtils.COME_FROM_MYCAR,ll_mask);
					dialog.setUpdateEnvent(FashionCarAdapter.this);
					dialog.show();
				}
			});
		}
		
		
		return convertView;
	}

	@Override
	public void updateAdapter() {
		// The local myCarList shadows the field, which changes only through setMyCarList at the
		// end. Both lists allocated here are replaced by the later assignments.
		List<MyCarBean> allCarList = new ArrayList<MyCarBean>();
		List<List<MyCarBean>> myCarList = new ArrayList<List<MyCarBean>>();
		// Loads the car records from the database with the argument 2 as given, then sorts them
		// with ComparatorMyCarBean so the rows follow its order.
		allCarList = CarDBM.getAllDynamic(2, context);
		ComparatorMyCarBean comparator = new ComparatorMyCarBean();
		Collections.sort(allCarList, comparator);
		// Groups the sorted cars through getLockCarMap, then turns those groups into row lists
		// with getLockCars.
		myCarList = MyCarBean.getLockCars(MyCarBean.getLockCarMap(allCarList,
				context));
		// setMyCarList both swaps the data and calls notifyDataSetChanged, so the list redraws
		// with the new rows.
		setMyCarList(myCarList);
	}
}
