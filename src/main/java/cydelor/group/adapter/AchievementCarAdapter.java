/*
 * Binds the user's cars to a list in which each row holds up to three or four cars, depending on
 * MyAutopiaActivity.CAR_ITEM_NUM. myCarList holds one inner list per row. getView fills each car
 * slot with a picture decoded from a file path, the car's name and a lock or chosen marker, and
 * hides the slots that are not used. Tapping a slot opens a MyCarDialogUtils dialog for that car
 * and registers this adapter as its update listener. The dialog can then call updateAdapter, which
 * reloads the cars from CarDBM, sorts and regroups them, and rebinds the rows through
 * setMyCarList.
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
import java.util.LinkedHashMap;
import java.util.List;

public class AchievementCarAdapter extends BaseAdapter implements
		MyCarDialogUtils.UpdateEnvent {

	/**
	 * The outer index is the list row. Each inner list holds that row's cars in slot order, and at
	 * most four of them are bound.
	 */
	private List<List<MyCarBean>> myCarList;
	/**
	 * Passed unchanged to every dialog opened from a slot.
	 */
	private LinearLayout ll_mask;
	private Context context;

	public AchievementCarAdapter(List<List<MyCarBean>> myCarList,
			Context context, LinearLayout ll_mask) {
		this.myCarList = myCarList;
		this.context = context;
		this.ll_mask = ll_mask;
	}

	public List<List<MyCarBean>> getMyCarList() {
		return myCarList;
	}

	/**
	 * Replacing the rows calls notifyDataSetChanged, so the list redraws with the new data.
	 */
	public void setMyCarList(List<List<MyCarBean>> myCarList) {
		this.myCarList = myCarList;
		notifyDataSetChanged();
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// One list row for each inner list.
		return myCarList.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are bound straight from myCarList in getView, so no item object or id is exposed
		// here.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row view is inflated only when there is none to reuse: CAR_ITEM_NUM 3 picks the
		// three-slot layout and 4 picks the four-slot layout. The layout is fixed at inflate time,
		// so a reused view keeps the layout it was inflated with.
		if (convertView == null) {
			if (MyAutopiaActivity.CAR_ITEM_NUM == 3) {
				convertView = View.inflate(context, R.layout.list_item_mycar,
						null);
			} else if (MyAutopiaActivity.CAR_ITEM_NUM == 4) {
				convertView = View.inflate(context, R.layout.list_item_mycar4,
						null);
			}

		}
		MyCarBean bean = null;
		// Views are looked up by id on every call, for new and reused rows alike.
		TextView tv_rank1 = (TextView) convertView.findViewById(R.id.tv_rank1);
		FrameLayout fl_rank_car1 = (FrameLayout) convertView
				.findViewById(R.id.fl_rank_car1);
		ImageView iv_rank_car1 = (ImageView) convertView
				.findViewById(R.id.iv_rank_car1);
		TextView tv_rank_car_name1 = (TextView) convertView
				.findViewById(R.id.tv_rank_car_name1);
		ImageView iv_rank_car_statue1 = (ImageView) convertView
				.findViewById(R.id.iv_rank_car_statue1);

		FrameLayout fl_rank_car2 = (FrameLayout) convertView
				.findViewById(R.id.fl_rank_car2);
		ImageView iv_rank_car2 = (ImageView) convertView
				.findViewById(R.id.iv_rank_car2);
		TextView tv_rank_car_name2 = (TextView) convertView
				.findViewById(R.id.tv_rank_car_name2);
		ImageView iv_rank_car_statue2 = (ImageView) convertView
				.findViewById(R.id.iv_rank_car_statue2);

		FrameLayout fl_rank_car3 = (FrameLayout) convertView
				.findViewById(R.id.fl_rank_car3);
		ImageView iv_rank_car3 = (ImageView) convertView
				.findViewById(R.id.iv_rank_car3);
		TextView tv_rank_car_name3 = (TextView) convertView
				.findViewById(R.id.tv_rank_car_name3);
		ImageView iv_rank_car_statue3 = (ImageView) convertView
				.findViewById(R.id.iv_rank_car_statue3);

		// The fourth-slot views exist only in the four-slot layout. With CAR_ITEM_NUM 3 they stay
		// null, and for rows of three or fewer cars every use below is either guarded or not
		// reached.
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

		// Visibility is reset on every bind because the row view may be reused. Slots past the
		// row's size become INVISIBLE rather than GONE, so they keep their space and the filled
		// slots stay in their columns. For example, a row of 2 shows slots 1 and 2 and hides slots
		// 3 and 4. An empty row changes no visibility.
		if (myCarList.get(position).size() == 4) {
			fl_rank_car1.setVisibility(View.VISIBLE);
			fl_rank_car2.setVisibility(View.VISIBLE);
			fl_rank_car3.setVisibility(View.VISIBLE);
			if (fl_rank_car4 != null) {
				fl_rank_car4.setVisibility(View.VISIBLE);
			}

		} else if (myCarList.get(position).size() == 3) {

			fl_rank_car1.setVisibility(View.VISIBLE);
			fl_rank_car2.setVisibility(View.VISIBLE);
			fl_rank_car3.setVisibility(View.VISIBLE);
			if (fl_rank_car4 != null) {
				fl_rank_car4.setVisibility(View.INVISIBLE);
			}

		} else if (myCarList.get(position).size() == 2) {

			fl_rank_car1.setVisibility(View.VISIBLE);
			fl_rank_car2.setVisibility(View.VISIBLE);
			fl_rank_car3.setVisibility(View.INVISIBLE);
			if (fl_rank_car4 != null) {
				fl_rank_car4.setVisibility(View.INVISIBLE);
			}

		} else if (myCarList.get(position).size() == 1) {
			fl_rank_car1.setVisibility(View.VISIBLE);
			fl_rank_car2.setVisibility(View.INVISIBLE);
			fl_rank_car3.setVisibility(View.INVISIBLE);
			if (fl_rank_car4 != null) {
				fl_rank_car4.setVisibility(View.INVISIBLE);
			}

		}

		// Slot 1 binds the first car: the picture from getCar_pic_path, the name, and a marker
		// chosen by lock state.
		if (myCarList.get(position).size() > 0) {

			bean = myCarList.get(position).get(0);
			BitmapFactory.Options opt = new BitmapFactory.Options();
			iv_rank_car1.setImageBitmap(BitmapFactory.decodeFile(
					bean.getCar_pic_path(), opt));
			tv_rank_car_name1.setText(bean.getCar_name());
			// is_lock 0 shows the icon_jiesuo_bg marker on the plain background. For is_lock 1, a
			// chosen car gets icon_xuazhong and the chosen background; otherwise the marker is
			// hidden. Any other is_lock value leaves the marker and background as the reused view
			// had them.
			if (bean.getIs_lock() == 0) {
				iv_rank_car_statue1.setVisibility(View.VISIBLE);
				iv_rank_car_statue1
						.setImageResource(R.drawable.icon_jiesuo_bg);
				fl_rank_car1.setBackgroundResource(R.drawable.bg_my_car);
			} else if (bean.getIs_lock() == 1) {
				if (bean.isIs_choose()) {
					fl_rank_car1
							.setBackgroundResource(R.drawable.bg_my_chose_car);
					iv_rank_car_statue1.setVisibility(View.VISIBLE);
					iv_rank_car_statue1
							.setImageResource(R.drawable.icon_xuazhong);
				} else {
					fl_rank_car1.setBackgroundResource(R.drawable.bg_my_car);
					iv_rank_car_statue1.setVisibility(View.GONE);
				}

			}
			// Only slot 1 has a rank text; it shows getIs_lock_statue when isIs_Show_lock is set
			// and is hidden otherwise.
			if (bean.isIs_Show_lock()) {
				tv_rank1.setVisibility(View.VISIBLE);
				tv_rank1.setText(bean.getIs_lock_statue());
			} else {
				tv_rank1.setVisibility(View.GONE);
			}

			// The anonymous listener can capture only an effectively final local, and bean is
			// reassigned for each slot, so each slot keeps its own copy.
			final MyCarBean bean1 = bean;
			fl_rank_car1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// The dialog receives the car, the COME_FROM_MYCAR source and the mask.
					// Registering this adapter lets the dialog call updateAdapter.
					MyCarDialogUtils dialogUtil = new MyCarDialogUtils(context,
							bean1, MyCarDialogUtils.COME_FROM_MYCAR, ll_mask);
					dialogUtil.setUpdateEnvent(AchievementCarAdapter.this);
					dialogUtil.show();
				}
			});
		}

		// Slots 2 to 4 repeat slot 1's binding with the cars at index 1, 2 and 3, but without the
		// rank text.
		if (myCarList.get(position).size() > 1) {

			bean = myCarList.get(position).get(1);
			BitmapFactory.Options opt = new BitmapFactory.Options();
			iv_rank_car2.setImageBitmap(BitmapFactory.decodeFile(
					bean.getCar_pic_path(), opt));
			tv_rank_car_name2.setText(bean.getCar_name());
			if (bean.getIs_lock() == 0) {
				iv_rank_car_statue2.setVisibility(View.VISIBLE);
				iv_rank_car_statue2
						.setImageResource(R.drawable.icon_jiesuo_bg);
				fl_rank_car2.setBackgroundResource(R.drawable.bg_my_car);
			} else if (bean.getIs_lock() == 1) {
				if (bean.isIs_choose()) {

					iv_rank_car_statue2.setVisibility(View.VISIBLE);
					fl_rank_car2
							.setBackgroundResource(R.drawable.bg_my_chose_car);

					iv_rank_car_statue2
							.setImageResource(R.drawable.icon_xuazhong);
				} else {
					fl_rank_car2.setBackgroundResource(R.drawable.bg_my_car);
					iv_rank_car_statue2.setVisibility(View.GONE);
				}

			}

			final MyCarBean bean2 = bean;
			fl_rank_car2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					MyCarDialogUtils dialogUtil = new MyCarDialogUtils(context,
							bean2, MyCarDialogUtils.COME_FROM_MYCAR, ll_mask);
					dialogUtil.setUpdateEnvent(AchievementCarAdapter.this);
					dialogUtil.show();
				}
			});
		}

		if (myCarList.get(position).size() > 2) {

			bean = myCarList.get(position).get(2);
			BitmapFactory.Options opt = new BitmapFactory.Options();
			iv_rank_car3.setImageBitmap(BitmapFactory.decodeFile(
					bean.getCar_pic_path(), opt));
			tv_rank_car_name3.setText(bean.getCar_name());
			if (bean.getIs_lock() == 0) {
				iv_rank_car_statue3.setVisibility(View.VISIBLE);
				iv_rank_car_statue3
						.setImageResource(R.drawable.icon_jiesuo_bg);
				fl_rank_car3.setBackgroundResource(R.drawable.bg_my_car);
			} else if (bean.getIs_lock() == 1) {
				if (bean.isIs_choose()) {
					iv_rank_car_statue3.setVisibility(View.VISIBLE);
					iv_rank_car_statue3
							.setImageResource(R.drawable.icon_xuazhong);
					fl_rank_car3
							.setBackgroundResource(R.drawable.bg_my_chose_car);
				} else {
					iv_rank_car_statue3.setVisibility(View.GONE);
					fl_rank_car3.setBackgroundResource(R.drawable.bg_my_car);

				}

			}

			final MyCarBean bean3 = bean;
			fl_rank_car3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					MyCarDialogUtils dialogUtil = new MyCarDialogUtils(context,
							bean3, MyCarDialogUtils.COME_FROM_MYCAR, ll_mask);
					dialogUtil.setUpdateEnvent(AchievementCarAdapter.this);
					dialogUtil.show();
				}
			});
		}
		// Reached only for rows of four cars, whose fourth-slot views come from the four-slot
		// layout.
		if (myCarList.get(position).size() > 3) {

			bean = myCarList.get(position).get(3);
			BitmapFactory.Options opt = new BitmapFactory.Options();
			iv_rank_car4.setImageBitmap(BitmapFactory.decodeFile(
					bean.getCar_pic_path(), opt));
			tv_rank_car_name4.setText(bean.getCar_name());
			if (bean.getIs_lock() == 0) {
				iv_rank_car_statue4.setVisibility(View.VISIBLE);
				iv_rank_car_statue4
						.setImageResource(R.drawable.icon_jiesuo_bg);
				fl_rank_car4.setBackgroundResource(R.drawable.bg_my_car);
			} else if (bean.getIs_lock() == 1) {
				if (bean.isIs_choose()) {
					iv_rank_car_statue4.setVisibility(View.VISIBLE);
					iv_rank_car_statue4
							.setImageResource(R.drawable.icon_xuazhong);
					fl_rank_car4
							.setBackgroundResource(R.drawable.bg_my_chose_car);
				} else {
					fl_rank_car4.setBackgroundResource(R.drawable.bg_my_car);
					iv_rank_car_statue4.setVisibility(View.GONE);
				}

			}

			final MyCarBean bean4 = bean;
			fl_rank_car4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					MyCarDialogUtils dialogUtil = new MyCarDialogUtils(context,
							bean4, MyCarDialogUtils.COME_FROM_MYCAR, ll_mask);
					dialogUtil.setUpdateEnvent(AchievementCarAdapter.this);
					dialogUtil.show();
				}
			});
		}

		return convertView;
	}

	@Override
	public void updateAdapter() {
		List<List<MyCarBean>> list = new ArrayList<List<MyCarBean>>();
		list = new ArrayList<List<MyCarBean>>();
		List<MyCarBean> allMyCar = CarDBM.getAllDynamic(3, context);
		ComparatorMyCarBean comparator = new ComparatorMyCarBean();
		Collections.sort(allMyCar, comparator);
		LinkedHashMap<String, List<MyCarBean>> finalAllMycar = MyCarBean
				.getLockCarMap(allMyCar, context);
		List<List<MyCarBean>> myCars = MyCarBean.getLockCars(finalAllMycar);

		// Swapping the rows in through setMyCarList also tells the list to redraw.
		setMyCarList(myCars);
	}

}
