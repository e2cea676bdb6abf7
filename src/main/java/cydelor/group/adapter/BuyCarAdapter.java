/*
 * Shows cars in a list where each row holds MyAutopiaActivity.CAR_ITEM_NUM cars, 3 or 4, built
 * from one of two row layouts. getCount turns the car count into a row count, and getView fills
 * each slot of a row from the car at index row times CAR_ITEM_NUM plus the slot number, hiding
 * slots past the end. Tapping a filled slot opens a MyCarDialogUtils dialog for that car and
 * passes it the mask layout. Rows have no ids or item objects of their own: getItem returns null
 * and getItemId returns 0.
 */
package cydelor.group.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;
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
import cydelor.group.utils.MyCarDialogUtils;
import cydelor.group.utils.ProgressDialogUtils;

import java.util.List;

public class BuyCarAdapter extends BaseAdapter {
	private List<MyCarBean> carBeans;
	private Context context;
	private ProgressDialogUtils progressDialog;
	private LinearLayout ll_mask;

	public BuyCarAdapter(List<MyCarBean> carBeans, Context context, LinearLayout ll_mask) {
		this.ll_mask = ll_mask;
		this.carBeans = carBeans;
		this.context = context;
	}

	public List<MyCarBean> getCarBeans() {
		return carBeans;
	}

	public void setCarBeans(List<MyCarBean> carBeans) {
		this.carBeans = carBeans;
	}

	@Override
	public int getCount() {
		// The row count is the ceiling of cars divided by CAR_ITEM_NUM: 7 cars at 3 per row give
		// 7/3 = 2 plus 1 for the remainder, so 3 rows; 6 cars give exactly 2; 1 or 2 cars give 1;
		// no cars give 0.
		return carBeans.size() == 0 ? 0 : (carBeans.size() < MyAutopiaActivity.CAR_ITEM_NUM ? 1
				: carBeans.size() / MyAutopiaActivity.CAR_ITEM_NUM
						+ (carBeans.size() % MyAutopiaActivity.CAR_ITEM_NUM == 0 ? 0 : 1));
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * With inJustDecodeBounds false, decodeFile returns the full bitmap rather than only its
	 * dimensions.
	 */
	private BitmapFactory.Options getBfo() {
		BitmapFactory.Options bfop = new BitmapFactory.Options();
		bfop.inJustDecodeBounds = false;
		return bfop;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A layout is inflated only when no view is recycled, and CAR_ITEM_NUM must be 3 or 4
		// here; any other value leaves convertView null, and the findViewById calls below then
		// throw.
		if (convertView == null) {
			if (MyAutopiaActivity.CAR_ITEM_NUM == 3) {
				convertView = View.inflate(context, R.layout.gridview_item_buycar,
						null);
			} else if (MyAutopiaActivity.CAR_ITEM_NUM == 4) {
				convertView = View.inflate(context, R.layout.gridview_item_buycar4,
						null);
			}
		}

		FrameLayout layout1 = (FrameLayout) convertView
				.findViewById(R.id.fl_rank_car1);
		LinearLayout ll_car1 = (LinearLayout) convertView
				.findViewById(R.id.ll_car1);

		ImageView iv_rank_car1 = (ImageView) convertView
				.findViewById(R.id.iv_rank_car1);
		TextView tv_rank_car_name1 = (TextView) convertView
				.findViewById(R.id.tv_rank_car_name1);
		TextView tv_care_price1 = (TextView) convertView
				.findViewById(R.id.tv_care_price1);

		// Filled from carBeans at the row position; the slot 1 block below writes the same three
		// views again with the car at position times CAR_ITEM_NUM.
		MyCarBean carBean1 = carBeans.get(position);
		iv_rank_car1.setImageBitmap(BitmapFactory.decodeFile(
				carBean1.getCar_pic_path(), getBfo()));
		tv_rank_car_name1.setText(carBean1.getCar_name());
		tv_care_price1.setText("" + carBean1.getCar_price());

		LinearLayout ll_car2 = null;
		ImageView iv_rank_car2 = null;
		TextView tv_rank_car_name2 = null;
		TextView tv_care_price2 = null;

		LinearLayout ll_car3 = null;
		ImageView iv_rank_car3 = null;
		TextView tv_rank_car_name3 = null;
		TextView tv_care_price3 = null;

		LinearLayout ll_car4 = null;
		ImageView iv_rank_car4 = null;
		TextView tv_rank_car_name4 = null;
		TextView tv_care_price4 = null;

		ll_car2 = (LinearLayout) convertView.findViewById(R.id.ll_car2);
		iv_rank_car2 = (ImageView) convertView.findViewById(R.id.iv_rank_car2);
		tv_rank_car_name2 = (TextView) convertView
				.findViewById(R.id.tv_rank_car_name2);
		tv_care_price2 = (TextView) convertView.findViewById(R.id.tv_care_price2);

		ll_car3 = (LinearLayout) convertView.findViewById(R.id.ll_car3);
		iv_rank_car3 = (ImageView) convertView.findViewById(R.id.iv_rank_car3);
		tv_rank_car_name3 = (TextView) convertView
				.findViewById(R.id.tv_rank_car_name3);
		tv_care_price3 = (TextView) convertView.findViewById(R.id.tv_care_price3);
		// The fourth slot's views exist only in the four-per-row layout, so they are looked up
		// only in that case.
		if (MyAutopiaActivity.CAR_ITEM_NUM == 4) {
			ll_car4 = (LinearLayout) convertView.findViewById(R.id.ll_car4);
			iv_rank_car4 = (ImageView) convertView.findViewById(R.id.iv_rank_car4);
			tv_rank_car_name4 = (TextView) convertView
					.findViewById(R.id.tv_rank_car_name4);
			tv_care_price4 = (TextView) convertView.findViewById(R.id.tv_care_price4);
		}
		// At 3 per row, slot 1 of row 2 is car 6; with 7 cars, slots 2 and 3 (cars 7 and 8) fail
		// their checks and are set INVISIBLE, which keeps their space in the row.
		if (MyAutopiaActivity.CAR_ITEM_NUM * position < carBeans.size()) {
			final MyCarBean car1 = carBeans.get(MyAutopiaActivity.CAR_ITEM_NUM
					* position);
			iv_rank_car1.setImageBitmap(BitmapFactory.decodeFile(
					car1.getCar_pic_path(), getBfo()));
			tv_rank_car_name1.setText(car1.getCar_name());
			tv_care_price1.setText("" + car1.getCar_price());
			ll_car1.setVisibility(View.VISIBLE);
			// The listener captures this slot's car through the final local, and each bind
			// replaces the previous listener, so a recycled row opens the car it currently shows.
			ll_car1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Dialog dialog = new MyCarDialogUtils(context, car1,
							MyCarDialogUtils.COME_FROM_BUYCAR, ll_mask);
					dialog.show();
				}
			});

		} else
			ll_car1.setVisibility(View.INVISIBLE);
		if (MyAutopiaActivity.CAR_ITEM_NUM * position + 1 < carBeans.size()) {
			final MyCarBean car2 = carBeans.get(MyAutopiaActivity.CAR_ITEM_NUM
					* position + 1);
			Log.e("mytest", "ll_car2-->");
			iv_rank_car2.setImageBitmap(BitmapFactory.decodeFile(
					car2.getCar_pic_path(), getBfo()));
			tv_rank_car_name2.setText(car2.getCar_name());
			tv_care_price2.setText("" + car2.getCar_price());
			ll_car2.setVisibility(View.VISIBLE);
			ll_car2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Dialog dialog = new MyCarDialogUtils(context, car2,
							MyCarDialogUtils.COME_FROM_BUYCAR, ll_mask);
					dialog.show();
				}
			});
		} else
			ll_car2.setVisibility(View.INVISIBLE);
		if (MyAutopiaActivity.CAR_ITEM_NUM * position + 2 < carBeans.size()) {
			final MyCarBean car3 = carBeans.get(MyAutopiaActivity.CAR_ITEM_NUM
					* position + 2);
			iv_rank_car3.setImageBitmap(BitmapFactory.decodeFile(
					car3.getCar_pic_path(), getBfo()));
			tv_rank_car_name3.setText(car3.getCar_name());
			tv_care_price3.setText("" + car3.getCar_price());
			ll_car3.setVisibility(View.VISIBLE);
			ll_car3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Dialog dialog = new MyCarDialogUtils(context, car3,
							MyCarDialogUtils.COME_FROM_BUYCAR, ll_mask);
					dialog.show();
				}
			});
		} else
			ll_car3.setVisibility(View.INVISIBLE);
		// The slot 4 check is nested so its null views are never touched in the three-per-row
		// layout.
		if (MyAutopiaActivity.CAR_ITEM_NUM == 4) {
			if (MyAutopiaActivity.CAR_ITEM_NUM * position + 3 < carBeans.size()) {
				final MyCarBean car4 = carBeans.get(MyAutopiaActivity.CAR_ITEM_NUM
						* position + 3);
				iv_rank_car4.setImageBitmap(BitmapFactory.decodeFile(
						car4.getCar_pic_path(), getBfo()));
				tv_rank_car_name4.setText(car4.getCar_name());
				tv_care_price4.setText("" + car4.getCar_price());
				ll_car4.setVisibility(View.VISIBLE);
				ll_car4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Dialog dialog = new MyCarDialogUtils(context, car4,
								MyCarDialogUtils.COME_FROM_BUYCAR, ll_mask);
						dialog.show();
					}
				});
			} else
				ll_car4.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

}
