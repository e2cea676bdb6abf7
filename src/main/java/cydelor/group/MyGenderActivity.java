/*
 * Lets the user pick one of two genders and returns the choice to the calling screen. The starting
 * value comes from the "gender" extra, and hashMap ties 0 to the female check mark and 1 to the
 * male one. A tap moves the visible check mark and writes the value into CurrentUserData at once.
 * Back, the left button and the right button all finish with RESULT_OK carrying the current index.
 */
package cydelor.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.CTBActivity;

import com.velnovex.appdata.CurrentUserData;

import java.util.HashMap;

public class MyGenderActivity extends CTBActivity implements View.OnClickListener
{
	private RelativeLayout rl_male, rl_female;
	private ImageView iv_male, iv_female;
	private ImageButton imagebutton_left, imagebutton_right;
	private TextView text_title;
	/**
	 * Maps a gender index to its check-mark view. changeImageState walks keys 0 to size-1, so the
	 * keys must stay contiguous from 0.
	 */
	private HashMap<Integer, ImageView> hashMap = new HashMap<Integer, ImageView>();
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_gender);
		initLayout();
		index = getIntent().getIntExtra("gender", 0);
		// The gender extra must be 0 or 1, since hashMap holds views only for those keys. A
		// missing extra defaults to 0, the female mark.
		changeImageState(hashMap.get(index).getId());
	}

	private void initLayout()
	{
		rl_male = (RelativeLayout) findViewById(R.id.rl_male);
		rl_male.setOnClickListener(this);
		rl_female = (RelativeLayout) findViewById(R.id.rl_female);
		rl_female.setOnClickListener(this);
		iv_male = (ImageView) findViewById(R.id.iv_male);
		iv_female = (ImageView) findViewById(R.id.iv_female);

		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(R.string.tv_my_gender);

		imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		imagebutton_left.setOnClickListener(this);
		imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);

		hashMap.put(0, iv_female);
		hashMap.put(1, iv_male);
	}

	private void changeImageState(int id)
	{
		// Shows the view whose id matches and hides the rest with INVISIBLE, so both rows keep
		// their layout space.
		for (int i = 0; i < hashMap.size(); i++)
		{
			if (hashMap.get(i).getId() == id)
			{
				hashMap.get(i).setVisibility(View.VISIBLE);
			} else
			{
				hashMap.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v)
	{

		int viewId = v.getId();
		if (viewId == R.id.imagebutton_left)
		{
			setGenderResult();
		} else if (viewId == R.id.imagebutton_right)
		{
			setGenderResult();
		} else if (viewId == R.id.rl_male)
		{
			changeImageState(R.id.iv_male);
			index = 1;
			// CurrentUserData changes immediately on the tap, before any result is returned to the
			// caller.
			CurrentUserData.getInstance().gender = 1;

		} else if (viewId == R.id.rl_female)
		{
			changeImageState(R.id.iv_female);
			index = 0;
			CurrentUserData.getInstance().gender = 0;

		}

	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public void onBackPressed()
	{
		// Back also reports the current index as RESULT_OK, so this screen offers no cancel path.
		setGenderResult();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	private void setGenderResult()
	{
		Intent intent = new Intent();
		intent.putExtra("gender", index);
		setResult(RESULT_OK, intent);
		finish();
	}

}
