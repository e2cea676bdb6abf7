/*
 * Fills a list with ranked cars. newInstance stores each new fragment in a static field,
 * onActivityCreated builds the list adapter in initList, and loadCars then reads cars from
 * CarDatabase, groups them through MyCarBean into lists of cars and hands those to the static
 * adapter. refresh lets other code rerun that load without a fragment reference, which needs both
 * static fields set first.
 */
package cn.velnovex.edog.myautopia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.adapter.RankCarAdapter;
import cn.velnovex.edog.database.car.CarDatabase;
import cn.velnovex.edog.model.MyCarBean;

import java.util.ArrayList;
import java.util.List;

public class RankCarFragment extends Fragment implements View.OnClickListener {
	private ListView listView;
	private static RankCarAdapter rankAdapter;
	private LinearLayout container;
	private static RankCarFragment instance;

	public static RankCarFragment newInstance(int pageIndex, LinearLayout container) {
		// loadCars takes its Activity from this static field, so refresh serves only the fragment
		// made last here.
		instance = new RankCarFragment(container);
		Bundle args = new Bundle();
		args.putInt("index", pageIndex);
		instance.setArguments(args);
		return instance;
	}
	
	public RankCarFragment() {
	}

	public RankCarFragment(LinearLayout container){
		this.container = container;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(2130903182, container, false);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("mytest", "RankCarFragment-->");
		// initList must come first because loadCars writes into the adapter it creates; getView is
		// non-null here since onCreateView has already returned a view.
		initList();
		loadCars();
	}

	/**
	 * 加载车辆 并以数组的方式分配到不同的item中
	 */
	private  static void loadCars() {
		List<MyCarBean> allCars = new ArrayList<MyCarBean>();
		List<List<MyCarBean>> allCar_Array_2 = new ArrayList<List<MyCarBean>>();

		// 获取车辆
		allCars = CarDatabase.queryCars(1);
		// 按排行汽车的键值对分组
		allCar_Array_2 = MyCarBean.getRankCars(MyCarBean.getRankCarMap(allCars,
				instance.getActivity()));
		rankAdapter.setData(allCar_Array_2);
		rankAdapter.notifyDataSetChanged();

	}

	public static void refresh() {
		loadCars();
	}

	@Override
	public void onClick(View v) {
		v.getId();

	}

	private void initList() {
		listView = (ListView) getView().findViewById(R.id.list_test);
		rankAdapter = new RankCarAdapter(new ArrayList<List<MyCarBean>>(),
				getActivity(),container);
		listView.setAdapter(rankAdapter);
	}

}
