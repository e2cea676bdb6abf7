/*
 * Lists the cars returned by a network request, with a count and removal by id. onActivityCreated
 * finds the views, replaces the shared static car list, shows a loading dialog and starts a
 * RequestTask. That task's callback is given this fragment, which offers initAdapter, hideLoading
 * and startUpdateService at package level. The car list, count view and adapter are static, so
 * removeCarById acts on the fragment whose activity was created most recently, and it needs
 * onActivityCreated to have run.
 */
package cn.velnovex.edog.myautopia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.adapter.BuyCarAdapter;
import cn.velnovex.edog.model.MyCarBean;
import cn.velnovex.edog.request.RequestTask;
import cn.velnovex.edog.util.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class BuyCarFragment extends Fragment implements OnClickListener
{
	private ListView listView;
	static TextView countView;
	static List<MyCarBean> cars;
	LinearLayout contentLayout;
	private LoadingDialog loadingDialog;
	private static BuyCarAdapter adapter;
	private LinearLayout parentLayout;
	
	
	
	public static BuyCarFragment newInstance(int index, LinearLayout parent)
	{
		// The one-argument constructor attaches the parent layout and its click listener, so
		// parent must not be null.
		BuyCarFragment fragment = new BuyCarFragment(parent);
		Bundle args = new Bundle();
		args.putInt("index", index);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	public BuyCarFragment()
	{
	}
	
	public BuyCarFragment(LinearLayout parent)
	{
		this.parentLayout = parent;
		parentLayout.setOnClickListener(new BuyCarClickListener(this));
	}
	
	private void requestData()
	{
		new RequestTask(1, new BuyCarRequestCallback(this)).execute();
	}
	
	/**
	 * Sends the given ids to whatever answers the START action, as the "updids" string list extra.
	 */
	final void startUpdateService(ArrayList<String> ids)
	{
		
		Log.d("mytest", "buycarstartservice-->");
		getActivity().startService(
				new Intent("cn.velnovex.edog.service.action.START").putStringArrayListExtra("updids", ids));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_layout_buycar, container, false);
		
		return rootView;
	}
	
	/**
	 * Only the first car with a matching id is removed; for example, removing 7 from ids 5, 7, 7
	 * leaves 5, 7. An id that matches none leaves the list unchanged, but the count text and the
	 * adapter are still updated.
	 */
	public static void removeCarById(int id, int count)
	{
		// The count is shown exactly as passed in; it is not taken from the list size.
		countView.setText("" + count);
		
		for (int i = 0; i < cars.size(); i++)
		{
			if (cars.get(i).getCar_id() == id)
			{
				cars.remove(i);
				break;
			}
		}
		
		// adapter stays null until initAdapter runs, so a removal that happens before then changes
		// only the list.
		if (adapter != null)
		{
			adapter.setData(cars);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// Each activity creation makes a new empty list, which replaces the one held by any
		// earlier fragment.
		cars = new ArrayList<MyCarBean>();
		
		View root = getView();
		listView = (ListView) root.findViewById(R.id.listview_buy_car);
		countView = (TextView) root.findViewById(R.id.text_count);
		contentLayout = (LinearLayout) root.findViewById(R.id.frame_content_dark);
		
		showLoading();
		requestData();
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
	
	final void initAdapter()
	{
		adapter = new BuyCarAdapter(cars, getActivity(), parentLayout);
		listView.setAdapter(adapter);
	}
	
	private void showLoading()
	{
		// An existing dialog is reused; hideLoading clears the field, so the next call builds a
		// new one.
		if (loadingDialog == null)
		{
			loadingDialog = new LoadingDialog(getActivity(), getString(R.string.text_waiting), new BuyCarDialogListener(this));
		}
		loadingDialog.show();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		hideLoading();
	}
	
	final void hideLoading()
	{
		if (loadingDialog != null)
		{
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	
	
}
