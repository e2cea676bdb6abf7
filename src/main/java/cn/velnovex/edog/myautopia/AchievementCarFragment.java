/*
 * Shows the cars of type 3 from the car database as grouped rows in a list. Once the activity
 * exists, the fragment stores itself in the static instance and attaches a LockCarAdapter that
 * starts with an empty list. It then fills the adapter: cars are read, sorted with
 * CarTimeComparator, grouped into a map with the activity's help, and turned into a list of
 * groups. The static reload lets other code run that load again, and it relies on
 * onActivityCreated having already set both instance and the static adapter.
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
import cn.velnovex.edog.adapter.LockCarAdapter;
import cn.velnovex.edog.database.dao.CarDatabase;
import cn.velnovex.edog.model.MyCarBean;
import cn.velnovex.edog.util.CarTimeComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AchievementCarFragment extends Fragment implements OnClickListener
{
	
	private static LockCarAdapter lockCarAdapter;
	private ListView listView;
	private static AchievementCarFragment instance;
	private LinearLayout contentLayout;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_layout_achievementcar, container, false);
		
		return rootView;
	}
	
	public static AchievementCarFragment newInstance(int index)
	{
		// newInstance records the new fragment here, and onActivityCreated records it again; loadLockCars
		// takes its activity from it, so the last fragment whose activity was created is the one used.
		instance = new AchievementCarFragment();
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
		
		// Loading has to follow initViews, because loadLockCars writes into the static adapter
		// that initViews creates.
		loadLockCars();
	}
	
	private static void loadLockCars()
	{
		ArrayList<MyCarBean> originCars = new ArrayList<MyCarBean>();
		List<List<MyCarBean>> carGroups = new ArrayList<List<MyCarBean>>();
		// Type 3 selects the cars this list shows; FashionCarFragment runs the same steps with
		// type 2.
		List<MyCarBean> cars = CarDatabase.getCarsByType(3);
		Collections.sort(cars, new CarTimeComparator());
		//分组
		Map<String, List<MyCarBean>> carMap = MyCarBean.getLockCarMap(cars, instance.getActivity());
		carGroups = MyCarBean.getLockCars(carMap);
		lockCarAdapter.setData(carGroups);
		lockCarAdapter.notifyDataSetChanged();
	}
	
	public static void reload()
	{
		loadLockCars();
	}
	
	private void initViews()
	{
		listView = (ListView) getView().findViewById(R.id.listview);
		// frame_container is looked up on the activity rather than on this fragment's view, and it
		// is handed to the adapter.
		contentLayout = (LinearLayout) getActivity().findViewById(R.id.frame_container);
		lockCarAdapter = new LockCarAdapter(new ArrayList<List<MyCarBean>>(), getActivity(), contentLayout);
		
		listView.setAdapter(lockCarAdapter);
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
