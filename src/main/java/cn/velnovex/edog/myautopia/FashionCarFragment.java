/*
 * Shows the cars of type 2 from the car database as grouped rows in a list. onActivityCreated
 * stores this fragment in the static instance and attaches a FashionCarAdapter that starts with an
 * empty list. It then loads the cars, sorts them by CarTimeComparator, groups them through
 * MyCarBean and passes the groups to the adapter. The static reload repeats that load and depends
 * on both static fields having been set.
 */
package cn.velnovex.edog.myautopia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.adapter.FashionCarAdapter;
import cn.velnovex.edog.database.dao.CarDatabase;
import cn.velnovex.edog.model.MyCarBean;
import cn.velnovex.edog.util.CarTimeComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FashionCarFragment extends Fragment implements OnClickListener
{
	
	private static FashionCarAdapter adapter;
	private ListView listView;
	private static FashionCarFragment instance;
	private LinearLayout contentLayout;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_fashion_car, container, false);
		
		return rootView;
	}
	
	public static FashionCarFragment newInstance(int index)
	{
		// The fragment is stored here and again in onActivityCreated; loadLockCars takes its
		// activity from whichever fragment was stored last.
		instance = new FashionCarFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		instance.setArguments(args);
		
		return instance;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		instance = this;
		initViews();
		
		// Must follow initViews, which creates the static adapter this load fills.
		loadLockCars();
	}
	
	private static void loadLockCars()
	{
		ArrayList<MyCarBean> originCars = new ArrayList<MyCarBean>();
		List<List<MyCarBean>> carGroups = new ArrayList<List<MyCarBean>>();
		// Type 2 picks the cars for this list; AchievementCarFragment runs the same steps with
		// type 3.
		List<MyCarBean> cars = CarDatabase.getCarsByType(2);
		Collections.sort(cars, new CarTimeComparator());
		//分组
		Map<String, List<MyCarBean>> carMap = MyCarBean.getLockCarMap(cars, instance.getActivity());
		carGroups = MyCarBean.getLockCars(carMap);
		adapter.setData(carGroups);
		adapter.notifyDataSetChanged();
	}
	
	public static void reload()
	{
		loadLockCars();
	}
	
	private void initViews()
	{
		listView = (ListView) getView().findViewById(R.id.listview_fashion_car);
		// The container comes from the activity, not from the fragment's own view.
		contentLayout = (LinearLayout) getActivity().findViewById(R.id.frame_container);
		adapter = new FashionCarAdapter(new ArrayList<List<MyCarBean>>(), getActivity(), contentLayout);

		listView.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			
			default:
				break;
		}
		
	}
}
