/*
 * Shows the detail of one board. The board's index is held in a static field set through
 * setSelectedIndex before the screen starts, and its title comes from the intent extra named
 * title. onCreate builds the title bar, binds the views, then starts a request: a task is posted
 * to run after 100 ms, and BoardDataLoader is asked to load the detail with a callback object. The
 * helper objects receive this activity at construction time, before onCreate runs. onStop
 * dismisses the progress dialog and sets the stopped flag.
 */
package cn.velnovex.edog.function.traffic;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.common.BaseActivity;
import cn.velnovex.edog.utils.ProgressUtil;

public class MoreBoardDetailActivity extends BaseActivity {
	/**
	 * Static, so every instance shares it, and it keeps the last index set even after the screen
	 * closes.
	 */
	private static int selectedIndex = 0;

	public static void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	private HorizontalScrollView scrollView;
	ImageView iconView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.activity_board_detail);

		initTitleBar();
		initViews();
		loadDetail();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void loadDetail() {
		requestBoardDetail(selectedIndex);
	}

	private void initTitleBar() {
		showLeftButton();
		setLeftButtonText(R.string.back);
		setTitleText(getIntent().getStringExtra("title"));

		this.setLeftButtonListener(new BoardDetailBackListener(this));
	}

	private void requestBoardDetail(final int boardIndex) {
		// The stopped flag is cleared on each request and set again only in onStop.
		handler.postDelayed(delayedTask, 100);
		stopped = false;
		BoardDataLoader.getInstance().loadBoardDetail(this, Integer.valueOf(boardIndex), detailCallback);
	}

	private void initViews() {
		iconView = (ImageView) findViewById(R.id.icon);
		scrollView = (HorizontalScrollView) findViewById(R.id.scrollview_board);
	}

	private Runnable delayedTask = new DelayedLoadTask(this);
	boolean stopped = false;
	/**
	 * Created as a field, so the Handler binds to the thread that constructs the activity;
	 * delayedTask is posted through it.
	 */
	Handler handler = new Handler( new BoardDetailMessageHandler(this));

	private BoardDetailCallback detailCallback = new BoardDetailCallbackImpl(this);


	protected DialogInterface.OnCancelListener cancelListener = new CancelDialogListener(this);

	/**
	 * Dismisses the progress dialog; onStop does the same directly.
	 */
	final void clearTempData() {
		
		ProgressUtil.dismiss();
	}

	
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
		ProgressUtil.dismiss();
		stopped = true;
	}


	
}
