/*
 * One row of the gold-task list. The one-argument constructor inflates gold_task_item into this
 * row and finds its views. bind then fills the title, the reward and an optional reward car name
 * from a GoldTask, and sets the button and status from the task's type. Taps on the action button
 * go to the bound listener with the task id, the car icon and the reward car id. reset clears the
 * texts and both references so a reused row can be bound again.
 */
package cn.velnovex.edog.myautopia;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.database.dao.CarDatabase;
import cn.velnovex.edog.model.GoldTask;
import cn.velnovex.edog.model.MyCarBean;

public class GetMoneySuccessItem extends RelativeLayout implements OnClickListener
{
	private View rootView;
	private LinearLayout carLayout;
	private TextView titleText;
	private TextView descText;
	private TextView carNameText;
	
	private TextView rewardText;
	private ImageView iconView;
	private ImageView carIcon;
	private TextView actionButton;
	private TextView statusText;
	private ProgressBar progressBar;
	
	
	private GoldTaskClickListener listener;
	private GoldTask task;
	
	public GetMoneySuccessItem(Context context, AttributeSet attrs)
	{
		// Unlike the one-argument constructor, this one inflates nothing and looks up no views.
		super(context, attrs);
	}
	
	public GetMoneySuccessItem(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.gold_task_item, this, true);
		initViews();
	}
	
	private void initViews()
	{
		rootView = findViewById(R.id.root_view);
		titleText = (TextView) findViewById(R.id.text_title);
		descText = (TextView) findViewById(R.id.text_desc);
		
		carLayout = (LinearLayout) findViewById(R.id.text_cars_layout);
		carNameText = (TextView) findViewById(R.id.text_cars);
		
		iconView = (ImageView) findViewById(R.id.image_gold);
		rewardText = (TextView) findViewById(R.id.text_reward);
		
		carIcon = (ImageView) findViewById(R.id.image_cars);
		
		actionButton = (TextView) findViewById(R.id.text_button_getreward);
		
		statusText = (TextView) findViewById(R.id.text_state);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		
		actionButton.setOnClickListener(this);
	}
	
	public void reset()
	{
		titleText.setText("");
		rewardText.setText("");
		carNameText.setText("");
		listener = null;
		task = null;
	}
	
	public void bind(GoldTask gt, GoldTaskClickListener listener)
	{
		this.listener = listener;
		task = gt;
		titleText.setText(gt.name);
		rewardText.setText("" + gt.rgold);
		
		// A reward car id of zero or less, or one that is not in the car database, hides the car
		// row.
		if (gt.rcarid > 0)
		{
			MyCarBean car = CarDatabase.getCarById(gt.rcarid);
			if (car != null)
			{
				Log.e("mytest", "gt.rcarid-->" + gt.rcarid);
				carLayout.setVisibility(VISIBLE);
				carNameText.setText(car.getCar_name());
			}
			else
			{
				carLayout.setVisibility(GONE);
			}
			
		}
		else
		{
			carLayout.setVisibility(GONE);
		}
		
		// Type 1 shows a disabled grey 待完成 button, type 2 an enabled reward button, type 3 the
		// green 已领取 status, and type 4 only the progress bar. Any other value leaves the previous
		// state in place.
		setRecieveState(gt.type);
		
	}
	
	@Override
	public void onClick(View v)
	{
		
		// listener is set only between bind and reset, so a tap on an unbound row is ignored.
		if (v == actionButton && listener != null)
		{
			listener.receiveReward(task == null ? null : task.task_id, carIcon, task.rcarid);
		}
		
	}
	
	private void setRecieveState(int state)
	{
		if (state == 2)
		{
			actionButton.setVisibility(VISIBLE);
			statusText.setVisibility(GONE);
			actionButton.setText("领取奖励");
			actionButton.setTextColor(0xFFFFFFFF);
			progressBar.setVisibility(GONE);
			actionButton.setEnabled(true);
			// State 2 restores the traffic drawable, because state 1 replaces the background with
			// plain white.
			actionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic));
		}
		else if (state == 3)
		{
			actionButton.setVisibility(INVISIBLE);
			statusText.setVisibility(VISIBLE);
			progressBar.setVisibility(GONE);
			statusText.setText("已领取");
			statusText.setTextColor(Color.rgb(75, 190, 115));
		}
		else if (state == 1)
		{
			actionButton.setVisibility(VISIBLE);
			statusText.setVisibility(INVISIBLE);
			progressBar.setVisibility(GONE);
			actionButton.setText("待完成");
			actionButton.setTextColor(0xFF888888);
			actionButton.setEnabled(false);
			actionButton.setBackgroundColor(0xFFFFFFFF);
			
		}
		else if (state == 4)
		{
			actionButton.setVisibility(INVISIBLE);
			statusText.setVisibility(INVISIBLE);
			progressBar.setVisibility(VISIBLE);
		}
	}
	
}
