/*
 * Shows the user's cars as list rows of up to four, where each inner list of myCarList is one row.
 * getView inflates a three- or four-slot layout according to MyAutopiaActivity.CAR_ITEM_NUM. It
 * shows only as many slots as the row has cars, and fills each slot's picture, name, status icon
 * and background from its MyCarBean. Tapping a slot opens a MyCarDialogUtils for that car, with
 * this adapter registered as its update listener. When the dialog calls updateAdapter, the adapter
 * reloads every car from CarDBM, regroups them into rows and hands the result to setMyCarList,
 * which redraws the list.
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
import cydelor.group.bean.MyCarBean;
import cydelor.group.database.car.CarDBM;
import cydelor.group.utils.MyCarDialogUtils;

import java.util.ArrayList;
import java.util.List;

public class MyRankCarAdapte extends BaseAdapter implements MyCarDialogUtils.UpdateEnvent {

	/**
	 * Outer list holds the rows and each inner list holds the cars of one row, in slot order;
	 * getCount is the number of rows.
	 */
	private List<List<MyCarBean>> myCarList;
	private Context context;
	/**
	 * Passed unchanged to every dialog this adapter opens; the adapter itself never reads or
	 * changes it.
	 */
	private LinearLayout ll_mask;

	public List<List<MyCarBean>> getMyCarList() {
		return myCarList;
	}

	/**
	 * Replaces the whole row list and calls notifyDataSetChanged so the ListView rebinds every
	 * visible row; updateAdapter relies on this to refresh after a dialog change.
	 */
	public void setMyCarList(List<List<MyCarBean>> myCarList) {
		this.myCarList = myCarList;
		this.notifyDataSetChanged();
	}

	public MyRankCarAdapte(List<List<MyCarBean>> myCarList, Context context,
			LinearLayout ll_mask) {
		super();
		this.myCarList = myCarList;
		this.context = context;
		this.ll_mask = ll_mask;
	}

	@Override
	public int getCount() {
		return myCarList.size();
	}

	/**
	 * Rows cannot be looked up through getItem or getItemId; callers that need the data read
	 * getMyCarList instead.
	 */
	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The layout is picked only when inflating a new view, so a recycled convertView keeps
		// whichever slot count it was created with.
		if (convertView == null) {
			if (MyAutopiaActivity.CAR_ITEM_NUM == 3) {
				convertView = View.inflate(context, R.layout.list_item_mycar,
						null);
			} else if (MyAutopiaActivity.CAR_ITEM_NUM == 4) {
				convertView = View.inflate(context, R.layout.list_item_mycar4,
						null);
			}
		}

		final TextView tv_rank1 = (TextView) convertView
				.findViewById(R.id.tv_rank1);
		@SuppressWarnings("unused")
		final LinearLayout layout1 = (LinearLayout) convertView
				.findViewById(R.id.ll_rank_car1);
		final FrameLayout fl_rank_car1 = (FrameLayout) convertView
				.findViewById(R.id.fl_rank_car1);
		final ImageView iv_rank_car1 = (ImageView) convertView
				.findViewById(R.id.iv_rank_car1);
		final TextView tv_rank_car_name1 = (TextView) convertView
				.findViewById(R.id.tv_rank_car_name1);
		final ImageView iv_rank_car_statue1 = (ImageView) convertView
				.findViewById(R.id.iv_rank_car_statue1);

		final FrameLayout fl_rank_car2 = (FrameLayout) convertView
				.findViewById(R.id.fl_rank_car2);
		final ImageView iv_rank_car2 = (ImageView) convertView
				.findViewById(R.id.iv_rank_car2);
		final TextView tv_rank_car_name2 = (TextView) convertView
				.findViewById(R.id.tv_rank_car_name2);
		final ImageView iv_rank_car_statue2 = (ImageView) convertView
				.findViewById(R.id.iv_rank_car_statue2);

		final FrameLayout fl_rank_car3 = (FrameLayout) convertView
				.findViewById(R.id.fl_rank_car3);
		final ImageView iv_rank_car3 = (ImageView) convertView
				.findViewById(R.id.iv_rank_car3);
		final TextView tv_rank_car_name3 = (TextView) convertView
				.findViewById(R.id.tv_rank_car_name3);
		final ImageView iv_rank_car_statue3 = (ImageView) convertView
				.findViewById(R.id.iv_rank_car_statue3);

		// These stay null in three-slot mode, which is why every use of the fourth slot below is
		// guarded by a null check or by the row size.
		FrameLayout fl_rank_car4 = null;
		ImageView iv_rank_car4 = null;
		TextView tv_rank_car_name4 = null;
		ImageView iv_rank_car_statue4 = null;

		if (MyAutopiaActivity.CAR_ITEM_NUM == 4) {
			fl_rank_car4 = (FrameLayout) convertView
					.findViewById(R.id.fl_rank_car4);
			iv_rank_car4 = (ImageView) convertView
					.findViewById(R.id.iv_rank_car4);
			tv_rank_car_name4 = (TextView) convertView
					.findViewById(R.id.tv_rank_car_name4);
			iv_rank_car_statue4 = (ImageView) convertView
					.findViewById(R.id.iv_rank_car_statue4);

		}

		// Unused slots are made INVISIBLE rather than GONE so they keep their space and the filled
		// slots stay in their columns; for a row of 2 cars, slots 1 and 2 are shown and slots 3
		// and 4 are hidden. A row of any other size leaves the visibility from the recycled view
		// unchanged.
		if (myCarList.get(position).size() == 4) {
			fl_rank_car1.setVisibility(View.VISIBLE);
			fl_rank_car2.setVisibility(View.VISIBLE);
			fl_rank_car3.setVisibility(View.VISIBLE);
			if (fl_rank_car4 != null)
				fl_rank_car4.setVisibility(View.VISIBLE);
		} else if (myCarList.get(position).size() == 3) {
			fl_rank_car1.setVisibility(View.VISIBLE);
			fl_rank_car2.setVisibility(View.VISIBLE);
			fl_rank_car3.setVisibility(View.VISIBLE);
			if (fl_rank_car4 != null)
				fl_rank_car4.setVisibility(View.INVISIBLE);
		} else if (myCarList.get(position).size() == 2) {
			fl_rank_car1.setVisibility(View.VISIBLE);
			fl_rank_car2.setVisibility(View.VISIBLE);
			fl_rank_car3.setVisibility(View.INVISIBLE);
			if (fl_rank_car4 != null)
				fl_rank_car4.setVisibility(View.INVISIBLE);
		} else if (myCarList.get(position).size() == 1) {
			fl_rank_car1.setVisibility(View.VISIBLE);
			fl_rank_car2.setVisibility(View.INVISIBLE);
			fl_rank_car3.setVisibility(View.INVISIBLE);
			if (fl_rank_car4 != null)
				fl_rank_car4.setVisibility(View.INVISIBLE);
		}

		// Each slot is bound only when the row has a car at that index. Status: is_lock 0 shows
		// icon_jiesuo_bg on the plain background; is_lock 1 with the car chosen shows
		// icon_xuazhong on bg_my_chose_car; is_lock 1 and not chosen hides the icon. Any other
		// is_lock value leaves the recycled icon and background as they were.
		if (myCarList.get(position).size() > 0) {
			final MyCarBean carBean1 = myCarList.get(position).get(0);
			// The picture is decoded from its file path every time the row is bound; no bitmap is
			// kept between binds.
			iv_rank_car1.setImageBitmap(BitmapFactory.decodeFile(carBean1
					.getCar_pic_path()));
			tv_rank_car_name1.setText(carBean1.getCar_name());
			if (carBean1.getIs_lock() == 0) {
				iv_rank_car_statue1.setVisibility(View.VISIBLE);
				iv_rank_car_statue1.setImageResource(R.drawable.icon_jiesuo_bg);
				fl_rank_car1.setBackgroundResource(R.drawable.bg_my_car);
			} else if (carBean1.getIs_lock() == 1) {
				if (carBean1.isIs_choose()) {
					iv_rank_car_statue1.setVisibility(View.VISIBLE);
					iv_rank_car_statue1.setImageResource(R.drawable.icon_xuazhong);
					fl_rank_car1
							.setBackgroundResource(R.drawable.bg_my_chose_car);
				} else {
					fl_rank_car1.setBackgroundResource(R.drawable.bg_my_car);
					iv_rank_car_statue1.setVisibility(View.GONE);
				}
			}
			// Only the first slot of a row has a rank label, and it shows car_lv_scope only when
			// that car's isIs_Show_lv flag is set.
			if (carBean1.isIs_Show_lv()) {
				tv_rank1.setVisibility(View.VISIBLE);
				tv_rank1.setText(carBean1.getCar_lv_scope());
			} else {
				tv_rank1.setVisibility(View.GONE);
			}
			// The listener captures this bind's carBean1; binding the recycled view to another row
			// replaces it with that row's car.
			fl_rank_car1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Registering the adapter as the dialog's UpdateEnvent is what routes changes
					// made in the dialog back to updateAdapter.
					MyCarDialogUtils dialog = new MyCarDialogUtils(context,
							carBean1, MyCarDialogUtils.COME_FROM_MYCAR,
							ll_mask);
					dialog.setUpdateEnvent(MyRankCarAdapte.this);
					dialog.show();
				}
			});
		}

		// Second slot, bound the same way as the first but without a rank label.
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
					iv_rank_car_statue2.setImageResource(R.drawable.icon_xuazhong);
					fl_rank_car2
							.setBackgroundResource(R.drawable.bg_my_chose_car);
				} else {
					fl_rank_car2.setBackgroundResource(R.drawable.bg_my_car);
					iv_rank_car_statue2.setVisibility(View.GONE);
				}
			}

			fl_rank_car2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyCarDialogUtils dialog = new MyCarDialogUtils(context,
							carBean2, MyCarDialogUtils.COME_FROM_MYCAR,
							ll_mask);
					dialog.setUpdateEnvent(MyRankCarAdapte.this);
					dialog.show();
				}
			});

		}
		// Third slot, present in both layouts.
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
					iv_rank_car_statue3.setImageResource(R.drawable.icon_xuazhong);
					fl_rank_car3
							.setBackgroundResource(R.drawable.bg_my_chose_car);
				} else {
					fl_rank_car3.setBackgroundResource(R.drawable.bg_my_car);
					iv_rank_car_statue3.setVisibility(View.GONE);
				}
			}

			fl_rank_car3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyCarDialogUtils dialog = new MyCarDialogUtils(context,
							carBean3, MyCarDialogUtils.COME_FROM_MYCAR,
							ll_mask);
					dialog.setUpdateEnvent(MyRankCarAdapte.this);
					dialog.show();
				}
			});

		}
		// Reached only for four-car rows, which need the four-slot layout; only then are the
		// slot-4 views looked up.
		if (myCarList.get(position).size() > 3) {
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
					iv_rank_car_statue4.setImageResource(R.drawable.icon_xuazhong);
					fl_rank_car4
							.setBackgroundResource(R.drawable.bg_my_chose_car);
				} else {
					fl_rank_car4.setBackgroundResource(R.drawable.bg_my_car);
					iv_rank_car_statue4.setVisibility(View.GONE);
				}
			}

			fl_rank_car4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyCarDialogUtils dialog = new MyCarDialogUtils(context,
							carBean4, MyCarDialogUtils.COME_FROM_MYCAR,
							ll_mask);
					dialog.setUpdateEnvent(MyRankCarAdapte.this);
					dialog.show();
				}
			});

		}

		return convertView;
	}

	/**
	 * Rebuilds every row from the database instead of patching the one changed car. Cars come from
	 * CarDBM.getAllDynamic(1, context); getRankCarMap groups them and getRankCars turns the groups
	 * into rows. setMyCarList then stores the rows and redraws.
	 */
	@Override
	public void updateAdapter() {
		// 找到所有车
		List<MyCarBean> lists = new ArrayList<MyCarBean>();
		// The empty ArrayList created above is discarded; this query result replaces it.
		lists = CarDBM.getAllDynamic(1, context);
		// 按级别分组
		List<List<MyCarBean>> myCarList = MyCarBean.getRankCars(MyCarBean
				.getRankCarMap(lists, context));
		this.setMyCarList(myCarList);
	}
}
