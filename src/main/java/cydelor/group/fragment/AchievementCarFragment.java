/*
 * Shows a list of car groups. After the activity is created, the fragment builds an adapter over
 * an empty list. It then fills that adapter with cars from CarDBM, sorted by ComparatorMyCarBean
 * and grouped through MyCarBean.getLockCarMap and getLockCars. The adapter and the most recently
 * created fragment are held in static fields, so every instance shares them.
 */
package cydelor.group.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import cydelor.group.R;
import cydelor.group.adapter.AchievementCarAdapter;
import cydelor.group.bean.ComparatorMyCarBean;
import cydelor.group.bean.MyCarBean;
import cydelor.group.database.car.CarDBM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AchievementCarFragment extends Fragment implements View.OnClickListener{
	private ListView achievementCarView;
	private static AchievementCarAdapter adapter;
	private LinearLayout ll_mask;
	private static AchievementCarFragment  achievementCarFragment;

	/**
	 * Also records the new fragment in the static field, replacing any earlier one.
	 */
	public static AchievementCarFragment newInstance(int arg) {
		achievementCarFragment = new AchievementCarFragment();
		Bundle b = new Bundle();
		b.putInt("index", arg);
		achievementCarFragment.setArguments(b);

		return achievementCarFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_achievement_car, container,false);

		return view;
	}
	/**
	 * initLayout must run before initData, because initData writes into the adapter that
	 * initLayout creates; getView is only non-null here because onCreateView has already returned
	 * a view.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initLayout();
		initData();
	}

	private void initData() {
		List<List<MyCarBean>> myCarList = new ArrayList<List<MyCarBean>>();
		List<MyCarBean> dynamicCarList = CarDBM.getAllDynamic(3,getActivity());
		ComparatorMyCarBean comparator = new ComparatorMyCarBean();
		// The sort happens before grouping, so the groups are built from cars already in
		// comparator order.
		Collections.sort(dynamicCarList, comparator);
		myCarList = MyCarBean.getLockCars(MyCarBean.getLockCarMap(dynamicCarList, getActivity()));

		adapter.setMyCarList(myCarList);
		adapter.notifyDataSetChanged();

	}


	private void initLayout() {
		View view = getView();
		achievementCarView  = (ListView) view.findViewById(R.id.lv_achievementCar);
		// ll_mask is looked up in the host activity's layout, not in this fragment's view, and is
		// handed to the adapter.
		ll_mask = (LinearLayout) getActivity().findViewById(R.id.ll_mask);
		adapter = new AchievementCarAdapter(new ArrayList<List<MyCarBean>>(), getActivity(),ll_mask);
		achievementCarView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}


}
