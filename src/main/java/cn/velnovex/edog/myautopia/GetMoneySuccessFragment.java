/*
 * One page of the gold-task screen, chosen by the flag in its arguments: daily, weekly or
 * achievement tasks. onCreateView finds the views, and onActivityCreated attaches the task adapter
 * with this fragment as its click listener. refreshGold takes the shared AllGoldTask from the host
 * MyAutopiaGetGoldActivity, shows the gold total and the texts for this page, and posts this
 * page's task list to the UI thread. A tap on a task's reward button returns through
 * receiveReward, which starts a ReceiveRewardTask for that task.
 */
package cn.velnovex.edog.myautopia;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.model.AllGoldTask;
import cn.velnovex.edog.model.GoldTask;
import cn.velnovex.edog.msgbox.MessageBox;

import java.util.List;

public class GetMoneySuccessFragment extends Fragment implements GoldTaskClickListener
{
	AllGoldTask goldTasks;
	GoldTaskAdapter taskAdapter;
	TextView goldText;
	private TextView daysText;
	private TextView rewardText;
	private ListView taskList;
	private LinearLayout contentLayout;
	DisplayMetrics metrics;
	/**
	 * This value is static and shared by every page. Each page's initViews overwrites it with 20sp
	 * converted to pixels for the current display, and the daily text uses it as the font size
	 * attribute.
	 */
	public static float textSize = 20;
	LinearLayout activityLayout;
	
	
	
	public static GetMoneySuccessFragment newInstance(int flag)
	{
		GetMoneySuccessFragment frg = new GetMoneySuccessFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("flag", flag);
		frg.setArguments(bundle);
		
		return frg;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_layout_getmoneysuccess, container, false);
		
		initViews(rootView);
		
		return rootView;
	}
	
	private void initViews(View root)
	{
		activityLayout = (LinearLayout) getActivity().findViewById(R.id.frame_container);
		contentLayout = (LinearLayout) root.findViewById(R.id.layout_gold_content);
		goldText = (TextView) root.findViewById(R.id.text_gold);
		daysText = (TextView) root.findViewById(R.id.text_gold_subtitle);
		rewardText = (TextView) root.findViewById(R.id.text_reward_total_day);
		taskList = (ListView) root.findViewById(R.id.listview_gold_task);
		
		metrics = getActivity().getResources().getDisplayMetrics();
		// Example: with a scaled density of 2.0, 20sp becomes 40.0, which then appears as
		// size='40.0' in the daily HTML.
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, metrics);
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// Runs before the superclass call; taskList must already have been set by initViews during
		// onCreateView.
		initAdapter();
		super.onActivityCreated(savedInstanceState);
	}
	
	private void initAdapter()
	{
		taskAdapter = new GoldTaskAdapter(getActivity());
		taskAdapter.setListener(this);
		taskList.setAdapter(taskAdapter);
		
	}
	
	public void refreshGold()
	{
		// The cast assumes the host is MyAutopiaGetGoldActivity. With no activity, or with no task
		// data yet, the views are left unchanged.
		MyAutopiaGetGoldActivity activity = (MyAutopiaGetGoldActivity) getActivity();
		
		if (activity == null)
		{
			return;
		}
		
		goldTasks = activity.getGoldTask();
		
		if (goldTasks == null)
		{
			return;
		}
		
		
		goldText.setText("" + goldTasks.gold);
		daysText.setVisibility(View.VISIBLE);
		rewardText.setVisibility(View.VISIBLE);
		
		// A flag other than the three constants shows the gold total and makes both texts visible,
		// but leaves their content and the task list as they were.
		switch (getFlag())
		{
			case FLAG_DAILY:
				// The consecutive login day count is shown in green between grey text, all at the
				// shared textSize.
				daysText.setText(Html.fromHtml("<font size= '" + textSize + "' color= '#666666' >您已经连续登录 </font><font size= '"
						+ textSize + "' color= 'green' > " + goldTasks.log_nums + " </font><font size= '" + textSize
						+ "' color= '#666666' >天 </font>"));
				rewardText.setText(R.string.getmoneysuccess_daily_reward);
				refreshTaskList();
				break;
			case FLAG_WEEKLY:
				
				daysText.setText(R.string.getmoneysuccess_weekly_text1);
				rewardText.setText(R.string.getmoneysuccess_weekly_text2);
				refreshTaskList();
				break;
			case FLAG_ACHIEVE:
				daysText.setText(R.string.getmoneysuccess_weekly_text1);
				rewardText.setText(R.string.getmoneysuccess_achieve_text);
				refreshTaskList();
				break;
			default:
				break;
		}
		
		
	}
	
	@Override
	public void receiveReward(String taskId, ImageView carIcon, int rcarid)
	{
		// A null or empty id shows nothing and starts no request.
		if (TextUtils.isEmpty(taskId))
		{
			return;
		}
		
		MessageBox.show(getActivity(), "领取中");
		// The row's car icon and reward car id are passed along with the task id.
		new ReceiveRewardTask(this, taskId, rcarid, carIcon);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// -1 equals Activity.RESULT_OK; only with request code 768 is the gold activity started
		// again.
		if (resultCode == -1 && requestCode == 768)
		{
			startActivity(new Intent(getActivity(), MyAutopiaGetGoldActivity.class));
		}
	}
	
	//成功领取某个任务
	private void receiveTask(String taskId)
	{
		// Picks this page's task list by flag and marks the matching task as received. A missing
		// id or task data that has not loaded yet does nothing.
		if (TextUtils.isEmpty(taskId))
		{
			return;
		}
		
		if (goldTasks == null)
		{
			return;
		}
		
		switch (getFlag())
		{
			case FLAG_DAILY:
				markTaskReceived(taskId, goldTasks.daily);
				break;
			case FLAG_WEEKLY:
				markTaskReceived(taskId, goldTasks.weekly);
				break;
			case FLAG_ACHIEVE:
				markTaskReceived(taskId, goldTasks.achieve);
				break;
			
			default:
				break;
		}
	}
	
	/**
	 * Sets type 3, which GetMoneySuccessItem shows as received, on every task whose id matches,
	 * not only on the first.
	 */
	private void markTaskReceived(String taskId, List<GoldTask> tasks)
	{
		if (TextUtils.isEmpty(taskId) || tasks == null)
		{
			return;
		}
		
		for (GoldTask task : tasks)
		{
			if (taskId.equals(task.task_id))
			{
				task.type = 3;
			}
		}
	}
	
	final void showMessage(String message)
	{
		// runOnUiThread lets this be called from a background thread; ShowStateRunnable does the
		// display.
		getActivity().runOnUiThread(new ShowStateRunnable(this, message));
	}
	
	private void refreshTaskList()
	{
		
		if (goldTasks == null)
		{
			return;
		}
		
		List<GoldTask> tasks = null;
		
		switch (getFlag())
		{
			
			case FLAG_DAILY:
				tasks = goldTasks.daily;
				
				break;
			case FLAG_WEEKLY:
				tasks = goldTasks.weekly;
				break;
			case FLAG_ACHIEVE:
				tasks = goldTasks.achieve;
				break;
			
			default:
				break;
		}
		
		// tasks is null for an unknown flag, and it is passed to RefreshTasksRunnable as it is.
		getActivity().runOnUiThread(new RefreshTasksRunnable(this, tasks));
	}

	private int getFlag()
	{
		// Returns -1 when no flag was stored, which matches none of the three flag cases.
		return getArguments().getInt("flag", -1);
	}
	
	/**
	 * newInstance stores one of these three distinct values, and getFlag reads it back.
	 */
	final public static int FLAG_DAILY = 0x100;
	final public static int FLAG_WEEKLY = 0x200;
	final public static int FLAG_ACHIEVE = 0x300;
	
	
	Handler handler = new GetMoneyHandler(this);
}
