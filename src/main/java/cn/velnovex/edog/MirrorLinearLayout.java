/*
 * 一个可以把子视图翻转绘制的LinearLayout。toggleMirror切换镜像模式并显示镜像按钮；开启镜像后，以及镜像模式下每次按下屏幕，都会重新计时3秒后隐藏按钮。GestureHelper接收触摸事件并以本类作为TiltListener回调，onTilt据此切换额外的180度旋转，drawChild按这些状态为每个子视图设置画布变换。
 */
package cn.velnovex.edog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 分析：这个类是继承LinearLayout并且实现了TiltListener接口
 * 在发现主界面会出现镜像界面
 */
public class MirrorLinearLayout extends LinearLayout implements TiltListener {
	Button mirrorButton = null;
	private Handler hideHandler = new Handler();
	private Runnable hideTask = null;
	private GestureHelper gestureHelper = new GestureHelper(this);
	private boolean mirrorEnabled = false;
	/**
	 * tiltArmed要求设备先回到接近水平的角度，才允许下一次翻转，避免一次倾斜连续翻转多次。
	 */
	private boolean flipped = true;
	private boolean tiltArmed = false;
	
	/**
	* 分析:初始化布局，属性等
	*/
	public MirrorLinearLayout(Context context) {
		super(context);
	}
	/**
	 * 分析：初始化布局，属性等
	 */
	public MirrorLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * 分析：切换镜像模式
	 */
	public final void toggleMirror() {
		mirrorEnabled = !mirrorEnabled;
		// 关闭镜像时按钮保持可见，只取消待执行的隐藏任务；镜像模式下本布局不可点击。
		if (mirrorEnabled) { // now mirrored
			mirrorButton.setVisibility(VISIBLE);
			if (hideTask!=null)
				hideHandler.removeCallbacks(hideTask);
			hideTask = new HideRunnable(this);
			hideHandler.postDelayed(hideTask, 3000);
		} else { // not mirrored
			mirrorButton.setVisibility(VISIBLE);
			if (hideTask!=null)
				hideHandler.removeCallbacks(hideTask);
		}
		setClickable(!mirrorEnabled);
	}
	/**
	 * 分析：设置镜像按钮
	 * @param mirrorButton
	 */
	public final void setMirrorButton(Button mirrorButton) {
		this.mirrorButton = mirrorButton;
	}
	/**
	 * 分析：以目标的中心作为旋转中心（必须是View类型，因为需要获得宽和高）
	 */
	@Override
	public final void setPivot(Object target, TiltSensor sensor) {
		// target必须是View，getTarget返回的根视图满足这个要求。
		View v = (View) target;
		sensor.setCenter(v.getWidth()/2, v.getHeight()/2);
	}
	/**
	 * 分析：根据旋转角度来改变flipped的值
	 */
	@Override
	public final boolean onTilt(TiltSensor tiltSensor) {
		// 把弧度换算成角度，例如0.5弧度约为28.6度，超过20度，已就绪时就会翻转一次；之后要回到±0.1度以内才会再次就绪。这里总是返回false。
		float dy = tiltSensor.getAngle() * 180.0f/(float)Math.PI;
		if (dy<0.1f && dy>-0.1f) {
			tiltArmed = true;
		}
		if ((dy>20.0f||dy<-20.0f) && tiltArmed) {
			flipped = !flipped;
			postInvalidate();
			tiltArmed = false;
		}
		return false;
	}

	/**
	 * 分析：是否处于镜像模式
	 */
	public final boolean isMirrorEnabled() {
		return mirrorEnabled;
	}

	/**
	 * 分析：返回根视图
	 */
	@Override
	public final Object getTarget() {
		return getRootView();
	}
	/**
	 * 分析：镜像模式下按下时显示按钮并重新计时
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// 每次按下都会移除旧的隐藏任务，重新开始3000毫秒的计时。
		if(event.getAction() == MotionEvent.ACTION_DOWN && mirrorEnabled){
			mirrorButton.setVisibility(VISIBLE);
			if (hideTask!=null)
				hideHandler.removeCallbacks(hideTask);
			hideTask = new TouchHideRunnable(this);
			hideHandler.postDelayed(hideTask, 3000);
		}
		return super.dispatchTouchEvent(event);
	}
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}
	/**
	 * 分析：镜像模式下翻转绘制子视图
	 */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = true;
		if (mirrorEnabled) {
			int w = getMeasuredWidth();
			int h = getMeasuredHeight();
			canvas.save();
			Matrix matrix = new Matrix();
			// 先执行matrix（旋转再垂直缩放），再平移。不翻转时y映射为h-50-y，例如h=400时，y=0变成350；翻转时点(x,y)映射为(w-x,
			// y+50)，即水平镜像并向下移动50。
			if (flipped)
				matrix.setRotate(180, w/2, h/2);
			matrix.postScale(1.0f, -1.0f);
			if (flipped)
				canvas.translate(0, h+50);
			else
				canvas.translate(0, h-50);
			canvas.concat(matrix);
			result = super.drawChild(canvas, child, drawingTime);
			// save和restore让每个子视图的变换互不影响。
			canvas.restore();
		} else {
			result = super.drawChild(canvas, child, drawingTime);
		}
		return result;
	}
	/**
	 * 分析：触摸事件预处理(比如识别手势)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 触摸事件是否被消费完全由GestureHelper决定。
		return gestureHelper.onTouch(ev);
	}
}
