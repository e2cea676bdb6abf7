/*
 * A fragment that inflates no layout, since onCreateView returns null. newInstance stores the
 * index in its arguments, and every click falls through an empty switch.
 */
package cn.velnovex.edog.myautopia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

public class ExchangeAwardFragment extends Fragment implements OnClickListener
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return null;
	}
	
	public static ExchangeAwardFragment newInstance(int index)
	{
		ExchangeAwardFragment fragment = new ExchangeAwardFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		
		ensureView();
		
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Only calls getView, which returns whatever onCreateView produced.
	 */
	private void ensureView()
	{
		getView();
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
