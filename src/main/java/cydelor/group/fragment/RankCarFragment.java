/*
 * Shows a ranked list of cars. onCreateView inflates the layout, and once the activity exists,
 * onActivityCreated attaches an empty adapter to the list and fills it with entries read through
 * CarDBM and grouped by MyCarBean helpers. The mask layout given to newInstance is handed on to
 * that adapter.
 */
package cydelor.group.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import cydelor.group.R;
import cydelor.group.adapter.MyRankCarAdapte;
import cydelor.group.bean.MyCarBean;
import cydelor.group.database.car.CarDBM;

import java.util.ArrayList;
import java.util.List;

public class RankCarFragment extends Fragment implements View.OnClickListener{

	/**
	 * Holds the instance made by the latest newInstance call; each call overwrites it.
	 */
	private static RankCarFragment rankCarFragment = null;
	private ListView myRankCarListView;
	private LinearLayout ll_mask;		//半透明表示出来的遮罩，暗黑色

	/**
	 * Static, so every instance shares one reference. initLayout replaces it on each view
	 * creation, and initData fills whichever adapter was created last.
	 */
	private static MyRankCarAdapte adapter;

	public static RankCarFragment newInstance(int index,LinearLayout ll_mask) {
		rankCarFragment = new RankCarFragment(ll_mask);
		Bundle b = new Bundle();
		b.putInt("index", index);
		rankCarFragment.setArguments(b);
		return rankCarFragment;
	}
	
	/**
	 * The no-argument constructor leaves ll_mask null, and the adapter then receives null.
	 */
	public RankCarFragment(LinearLayout ll_mask){
		this.ll_mask = ll_mask;
	}
	public RankCarFragment(){
			
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_rank_car, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("mytest", "RankCarFragment-->");
		// initLayout must run first because initData uses the adapter it builds. getView is
		// non-null here because onCreateView already returned the inflated layout.
		initLayout();
		initData();
	}
	
	private void initData () {
		List<MyCarBean> list = new ArrayList<MyCarBean>();
		
		list = CarDBM.getAllDynamic(1, this.getActivity());
		// The cars loaded with argument 1 pass through getRankCarMap, and getRankCars turns that
		// map into the list of lists the adapter takes.
		List<List<MyCarBean>> myCarList = MyCarBean.getRankCars(MyCarBean.getRankCarMap(list,this.getActivity()));

		adapter.setMyCarList(myCarList);
		// setMyCarList alone does not redraw the ListView; the notify call makes it rebuild its
		// rows.
		adapter.notifyDataSetChanged();
	}
	private void initLayout() {
		View view = this.getView();
		myRankCarListView = (ListView) view.findViewById(R.id.lv_myrank_car);
		adapter = new MyRankCarAdapte(new ArrayList<List<MyCarBean>>(), this.getActivity(),ll_mask);
		myRankCarListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		}
	}

}
