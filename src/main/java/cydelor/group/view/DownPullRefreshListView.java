/*
 * ListView with a pull-to-refresh header and loading at the end of the list. initView inflates and
 * measures the header and tucks 30% of it above the top with negative padding. onTouchEvent runs a
 * small state machine (DONE, PULL, RELEASE_TO_REFRESH) on each gesture at the top of the list,
 * moving the header and rotating the arrow with the finger. Releasing in RELEASE_TO_REFRESH spins
 * the arrow and calls the head listener. onScroll calls the foot listener when the last row shows.
 * The flags headRefreshing and footLoading keep the two loads from overlapping, so the host must
 * end each with onRefreshComplete or finishFootLoading.
 */
package cydelor.group.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.velnovex.edog.R;

/**
 * ListView with an inflated header that follows a downward pull to trigger a head refresh, and
 * that asks for more data when the last item becomes visible.
 */
public class DownPullRefreshListView 
extends ListView 
implements AbsListView.OnScrollListener {

	/** Called when a pull past the threshold is released at the list top. */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** Called when the last item becomes visible. */
	public interface OnFootRefreshListener {
		void onFootRefresh();
	}

    Context context;
    LinearLayout headView;
	/**
	 * While true, logDebug writes every message to the log.
	 */
	boolean debugEnabled = true;
	/**
	 * Arrow size and top offset, read from layout in onWindowFocusChanged or at the first touch.
	 * They are zero until the view has been laid out.
	 */
	int imageWidth;
	int imageHeight;
	int imageTop;
	int lastX = 0;
	int lastY = 0;
	
	/**
	 * Set only when a refresh starts, to a third of the finger travel. onRefreshComplete slides
	 * the arrow back by this amount.
	 */
	int pullOffset; // 手指滑动距离
	
	/**
	 * Collects the arrow's rotation across moves. It is created once and never reset, so the arrow
	 * keeps its angle between gestures.
	 */
	Matrix rotateMatrix;
	ImageView arrowImage;

	/**
	 * Last touch point, the base of each per-move rotation step.
	 */
	PointF downPoint = new PointF();
	PointF tempPoint = new PointF();
    Animation rotateAnimation = null;
	
	/**
	 * Y where the current pull began; all pull distances are measured from it.
	 */
	private int downY;
	/**
	 * Whether downY holds a start point for the current gesture. It is cleared on up and on
	 * cancel.
	 */
	private boolean downRecorded;
	private int headHeight;
	private int headWidth;
	
	private boolean readyToRelease;
	private boolean headRefreshing;
	private boolean footLoading;
	private boolean headRefreshEnabled;
	
	/**
	 * refreshState holds one of these and starts at DONE.
	 */
	private static final int DONE = 3;
	private static final int RELEASE_TO_REFRESH = 0;
	private static final int PULL = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_FROM_REFRESH = 4;
	
	/**
	 * First visible position, kept up to date by onScroll or setFirstItemIndex. The header is
	 * position 0, so 0 means the list is at its top.
	 */
	private int firstVisibleItem;
	private int refreshState;
	
	private LayoutInflater inflater;
	
	private OnRefreshListener headListener;
	private OnFootRefreshListener footListener;
	
	/**
	 * Set once the arrow's size has been read at the first touch.
	 */
	public boolean imageInitialized;
	public DownPullRefreshListView(Context context) {
		super(context);
		initView(context);
		this.context = context;
	}

	public DownPullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		this.context = context;
	}
	
	@Override
	public void onWindowFocusChanged (boolean hasFocus) {
		// Focus usually changes after the header is laid out, so the arrow's real size is re-read
		// here and the spin is rebuilt around its centre.
		imageWidth = arrowImage.getWidth();
		imageHeight = arrowImage.getHeight();
		imageTop = arrowImage.getTop();
		// 30000 degrees over the 40000 ms set on release is 0.75 degrees per ms, about two turns
		// per second, about the arrow's centre.
		rotateAnimation = new RotateAnimation(0,30000, imageWidth/2.0f, imageHeight/2.0f);
	}
	
	public LinearLayout getHeadView(){
	    return headView;
	}
	
	private void initView(Context context) {
		setCacheColorHint(context.getResources().getColor(R.color.transparent));
		inflater = LayoutInflater.from(context);
		
		// Inflated with no parent, so it has no layout params of its own, and measureView falls
		// back to defaults.
		headView = (LinearLayout)inflater.inflate(R.layout.layout_refresh_head, null);
		arrowImage = (ImageView)headView.findViewById(R.id.refresh_head_arrow);
		// Measured by hand because the header height is needed for the padding below, before any
		// layout pass.
		measureView(headView);
		rotateMatrix = new Matrix();
		headHeight = headView.getMeasuredHeight();
		headWidth = headView.getMeasuredWidth();
		
		// Only 30% of the header is pushed above the top; a 100 px header gets top padding -30.
		headView.setPadding(0, (int)(-1 * (headHeight * 0.3f)), 0, 0);
		logDebug("padding的长度->" + (int)(-1 * (headHeight * 0.3f)));
		headView.invalidate();
		
		Log.i("size","width:"+headWidth+" height:"+headHeight);
		// false makes the header unselectable, so tapping it picks no row. On older Android
		// versions this must happen before any adapter is set, which holds because it runs in the
		// constructor.
		addHeaderView(headView,null,false);
		// The view is its own scroll listener, which keeps firstVisibleItem and foot loading up to
		// date.
		setOnScrollListener(this);
		
		refreshState = DONE;
		// Pull handling stays off until setOnRefreshListener is called.
		headRefreshEnabled = false;
	}
	
	private void measureView(View child) {  
		ViewGroup.LayoutParams params = child.getLayoutParams();
		
		if(params == null)  
		{  
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// The header is not attached yet, so it is measured by hand: width from its params against
		// a zero parent size, height exact if fixed, otherwise its natural height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0,0 + 0 , params.width); 
		int lpHeight = params.height;  
		int childHeightSpec;  
		if (lpHeight > 0){  
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);  
		} else {  
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);  
		}  
		child.measure(childWidthSpec, childHeightSpec);  
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		logDebug("firstVisiableItem---->" + firstVisibleItem);
		this.firstVisibleItem = firstVisibleItem;
		// footLoading stays true until finishFootLoading, so this fires once per end of list, and
		// never while a head refresh runs.
		if(firstVisibleItem + visibleItemCount == totalItemCount) {
			if(footListener != null && !footLoading && !headRefreshing) {
				footLoading = true;
				notifyFootLoad();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The arrow's size is read at the first touch because it is zero before layout.
		if (!imageInitialized) {
			imageWidth = arrowImage.getWidth();
			imageHeight = arrowImage.getHeight();
			imageTop = arrowImage.getTop();
			rotateAnimation = new RotateAnimation(0,30000, imageWidth/2.0f, imageHeight/2.0f);
			logDebug("ballWidth-->" + imageWidth + "---ballHeight---->" + imageHeight + "----ballMarignTop--->" + imageTop);
			imageInitialized = true;
		}
		// Pull handling runs only once a head listener is set and the list top is showing.
		if(headRefreshEnabled && firstVisibleItem == 0){
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Only the first down of a gesture sets the start point, because a move may
					// have set it already.
					if (firstVisibleItem == 0 && !downRecorded) {
						downRecorded = true;
						downPoint.set(ev.getX(), ev.getY());
						downY = (int) ev.getY();
						Log.i("ll","在down时候记录当前位置‘");
					}
					break;
					
				case MotionEvent.ACTION_UP:
					if (firstVisibleItem == 0) {
						if (refreshState != REFRESHING && refreshState != RELEASE_FROM_REFRESH) {
							switch(refreshState) {
								case PULL:
									refreshState = DONE;
									Log.i("ll","由下拉刷新状态，到done状态");
									break;
									
								case RELEASE_TO_REFRESH:
									refreshState = DONE;
									logDebug("由push跳过来了状态：监听器-->" + (headListener == null)  + "头部刷新--->" + headRefreshing + "底部刷新--》" + footLoading);
									// A release during a foot load or during another head refresh
									// only resets the header; no refresh starts.
									if (headListener != null && !headRefreshing && !footLoading) {
										logDebug("进来下拉刷新了");
										headRefreshing = true;
										
										int tempY = (int) ev.getY();
										
										// The arrow's parent in layout_refresh_head must be a
										// RelativeLayout for this cast to work.
										RelativeLayout.LayoutParams headLayoutParams = (RelativeLayout.LayoutParams) arrowImage.getLayoutParams();
										logDebug("padding  top---->" + imageTop);
										// The arrow moves by a third of the finger travel,
										// matching the header padding.
										pullOffset = (tempY - downY)/3;
										// Example: a release 150 px below downY with imageTop 20
										// gives pullOffset 50 and a top margin of 70.
										headLayoutParams.topMargin = pullOffset + imageTop;
										arrowImage.setLayoutParams(headLayoutParams);
										rotateAnimation.setDuration(40000);
										// Linear, so the spin keeps a constant speed for its whole
										// length.
										rotateAnimation.setInterpolator(new LinearInterpolator());
                                        arrowImage.startAnimation(rotateAnimation);
                                         
										notifyHeadRefresh();
									}
									Log.i("ll","由松开刷新状态，到done状态");
									
									break;
							}
						}
							
						// The header snaps back to its resting offset even when a refresh starts;
						// only the arrow keeps its pulled margin.
						headView.setPadding(0, (int)(-1 * (headHeight * 0.3f)), 0, 0);
						downRecorded = false;
						readyToRelease = false;
					}
					
					break;
					
				case MotionEvent.ACTION_CANCEL:
					// A cancel, such as a parent taking the gesture, ends a pull without
					// refreshing.
					if (refreshState == PULL || refreshState == RELEASE_TO_REFRESH) {
						refreshState = DONE;
					}
					headView.setPadding(0, (int)(-1 * (headHeight * 0.3f)), 0, 0);
					downRecorded = false;
					readyToRelease = false;
					break;
					
				case MotionEvent.ACTION_MOVE:
					if (firstVisibleItem == 0) {
						//开始下拉，监听下拉距离
						final int tempY = (int) ev.getY();
						// A gesture that reaches the top only during a move takes its start point
						// here.
						if (!downRecorded && firstVisibleItem == 0) {
							Log.i("ll","在move时候记录下位置");
							downRecorded = true;
							downY = tempY;
						}
						
						if (refreshState != REFRESHING && downRecorded 
								&& refreshState != RELEASE_FROM_REFRESH) {
							// Finger travel treated as arc length on the arrow: 10 px with a 40 px
							// wide arrow is 0.5 rad, about 28.6 degrees. downPoint is reset after
							// each move, so the matrix accumulates small steps.
							float degrees = (float) (((double)(tempY - downPoint.y) / (imageWidth / 2.0)) * 180 / Math.PI);
							// The rotation is about the arrow's centre in image coordinates. It is
							// applied to the ImageView once the switch below is done.
							rotateMatrix.postRotate(degrees, imageWidth/2.0f, imageHeight/2.0f);
							downPoint.set(ev.getX(), ev.getY());
							
							switch(refreshState) {
								case PULL:
									// Keeps the list pinned to its first row while pulling.
									setSelection(0);
									// Integer division: with a 100 px header the finger must
									// travel at least 60 px (60/3 = 20).
									if ((tempY - downY) / 3 >= ((int)(0.2f * headHeight))) {
										refreshState = RELEASE_TO_REFRESH;
										readyToRelease = true;
										logDebug("可以松开刷新了");
										Log.i("ll","由done或者下拉刷新状态转变到松开刷新");
									} else if (tempY - downY <= 0) {
										refreshState = DONE;
										Log.i("ll","由DOne或者下拉刷新状态转变到done状态");
									}
									
									break;
									
								case RELEASE_TO_REFRESH:
									setSelection(0);
									// Moving back under the threshold returns to PULL. Reaching or
									// passing the start point ends the pull.
									if ((tempY - downY) / 3 < ((int)(0.2f * headHeight)) && tempY - downY > 0) {
										refreshState = PULL;
										Log.i("ll","由松开刷新状态转变到下拉刷新状态");
									} else if (tempY - downY <= 0) {
										refreshState = DONE;
										Log.i("ll","由松开刷新状态转变到done状态");
									}
									
									break;
									
								case DONE:
									// Any downward travel from the start point begins a pull.
									if (tempY - downY > 0) {
										refreshState = PULL;
										Log.i("ll","由DOne状态转变到下拉刷新状态");
									}
									
									break;
							}
							
							
							// The header follows a third of the finger travel from its resting
							// offset.
							headView.setPadding(0, (int)(-1 * (headHeight * 0.3f)) + (tempY - downY) / 3, 0, 0);
						}
					}
					
					break;
			}
			// Applied on every touch at the top, down and up included, so the arrow always shows
			// the collected angle.
			arrowImage.setImageMatrix(rotateMatrix);
			return super.onTouchEvent(ev);
		} else{
			// Away from the top, or with no head listener, an up or a cancel still clears a pull
			// left over from earlier events, so the header never stays pulled down.
			if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
				if (refreshState == PULL || refreshState == RELEASE_TO_REFRESH) {
					refreshState = DONE;
				}
				headView.setPadding(0, (int)(-1 * (headHeight * 0.3f)), 0, 0);
				downRecorded = false;
				readyToRelease = false;
			}
			return super.onTouchEvent(ev);
		}
	}

	/**
	 * For a host that sets its own OnScrollListener (which replaces this view's): it passes the
	 * first visible item on, so a pull is still recognised at the list top.
	 */
	public void setFirstItemIndex(int firstVisibleItem) {
		this.firstVisibleItem = firstVisibleItem;
	}

	public void setAdapter(BaseAdapter adapter) {
		super.setAdapter(adapter);
	}
	
	public void setOnRefreshListener(OnRefreshListener listener) {
		this.headListener = listener;
		// This is the only place that turns pull handling on. With a null listener the header
		// still follows the finger, but no refresh starts.
		headRefreshEnabled = true;
	}
	
	public void setOnFootRefreshListener(OnFootRefreshListener listener) {
		this.footListener = listener;
	}
	
	public void clearFootListener() {
		// footLoading is left as it is, so a load already running still needs finishFootLoading
		// before a head refresh can start.
		this.footListener = null;
	}
	
	/**
	 * Must be called by the head listener before another head refresh or foot load can start. It
	 * slides the arrow back by the last pull offset, and fill-after keeps it there.
	 */
	public void onRefreshComplete() {
		headRefreshing = false;
		arrowImage.clearAnimation();
		// Example: with pullOffset 50 the arrow ends up drawn 50 px above its pulled margin, back
		// where it rested.
		TranslateAnimation tanimation = new TranslateAnimation(0,0,0,-pullOffset);
		
		tanimation.setDuration(500);
		tanimation.setFillAfter(true);
		arrowImage.startAnimation(tanimation);
	}
	
	/**
	 * Must be called after each foot load before another can be triggered.
	 */
	public void finishFootLoading() {
		footLoading = false;
	}
	
	private void notifyHeadRefresh() {
		if(headListener != null)
			headListener.onRefresh();
	}
	
	private void notifyFootLoad() {
		if(footListener != null)
			footListener.onFootRefresh();
	}
	
	public void logDebug(String msg) {
		if (debugEnabled) {
			Log.i("hh", msg);
		}
	}
}
