/*
 * Wheel image that turns with a finger dragged around its centre and springs back to 0 on release.
 * dispatchTouchEvent turns each move into an angle change via computeMigrationAngle. onDraw folds
 * that change into downDegree within fixed limits and draws the bitmap rotated by it. A
 * MoveAngleListener receives the angle on each move and once on release, and all touch events stop
 * here without reaching onTouchEvent.
 */
package cydelor.group.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import cydelor.group.R;

/**
 * 一个转盘的View
 * 
 * 1如何计算角度?
 * 
 * 2如何让这个转盘旋转？ 0-360 -360-0
 * 
 * 1找到坐标系
 * 2求出当前角度
 * 3求出角度变化
 */

public class SteeringWheelView extends ImageView {

    private int centerX;
    private int centerY;

    private Bitmap bmp;

    /**
     * 初始角点X坐标
     */
    private int downX;

    /**
     * 初始角点Y坐标
     */
    private int downY;

    /**
     * 上一次计算出的角度
     */
    private int tempDegree = 0;

    /**
     * 初始角度
     */
    private int downDegree;

    /**
     * 角度改变量
     */
    private int deltaAngle;

    /**
     * 图片长度
     */
    private int imageHeight;

    /**
     * 图片宽度
     */
    private int imageWidth;

    /**
     * 定义一个角度改变的监听器
     */
    private MoveAngleListener listener;

    public SteeringWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 加载图片
        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.bg_steering_wheel);
    }

    public SteeringWheelView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        imageHeight = getMeasuredHeight();
        imageWidth = getMeasuredWidth();

        // Angles are measured about the view centre, while the bitmap is drawn at the top-left and
        // rotated about its own centre.
        centerX = imageWidth / 2;
        centerY = imageHeight / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 一.画图片
        // 算角度
        int temp = downDegree + deltaAngle;
        // Clearing the delta here means each move's change is applied by a single draw.
        deltaAngle = 0;
        // Modulo 360, 240..360 equals -120..0 and -360..-240 equals 0..120, so the wheel stays
        // within 120 degrees of rest. The wide ranges absorb the jump of about 360 when the finger
        // crosses the left side: from 100, a step of -358 gives -258, which is accepted. A change
        // outside every range is dropped.
        if ((temp <= 360 && temp >= 240)
                || (temp <= 120 && temp >= -120)
                || (temp <= -240 && temp >= -360)) {
            downDegree = temp;
        }


        Matrix matrix = new Matrix();
        matrix.setScale(1, 1);
        matrix.setTranslate(0, 0);
        matrix.preRotate(downDegree, bmp.getWidth() / 2f, bmp.getHeight() / 2f);
        canvas.drawBitmap(bmp, matrix, null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 1 算角度
                deltaAngle = computeMigrationAngle(event.getX(), event.getY());
                if (listener != null) {
                    // downDegree still holds the value from the last draw; the new delta is folded
                    // in only when onDraw runs.
                    listener.onHaveAngle(downDegree, false);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onHaveAngle(downDegree, true);
                }
                // Resetting on release returns the wheel to 0 and makes the next gesture begin
                // with no previous angle.
                tempDegree = 0;
                downDegree = 0;
                deltaAngle = 0;
                invalidate();
                break;
            default:
                break;
        }

        // 返回true 自己消费掉onTouch事件
        return true;
    }


    /**
     * 计算滑动角度
     */
    private int computeMigrationAngle(float curX, float curY) {
        // curAngle 一直变
        // tempAngle 每次算完都把他赋值下
        // deltaAngle 之后得出的角速度


        // sqrt 求根号的 求算长
        float r = (float) Math.sqrt((curX - centerX) * (curX - centerX) + (curY - centerY) * (curY - centerY));
        // acos gives 0..180, and with the sign flip below the angle spans -180..180, negative
        // above the centre. A touch exactly at the centre makes r zero and the result NaN, which
        // the int cast turns into 0.
        double cos = (curX - centerX) / r;
        int curAngle = (int) (Math.acos(cos) * 180 / Math.PI);
        // y 在中心上方时角度取负
        if (curY < centerY) {
            curAngle = -curAngle;
        }

        int tempAngle;
        // 第一次计算时没有上一次的角度，变化量为0
        if (tempDegree == 0) {
            tempAngle = 0;
        } else {
            // Previous 30 and current 45 give +15. A stored angle of exactly 0 is read as no
            // previous sample, so that step yields 0.
            tempAngle = curAngle - tempDegree;
        }
        tempDegree = curAngle;

        return tempAngle;
    }

    /**
     * 计算自己看到的角度
     */
    private int computeDownAngle(float initX, float initY) {

        // sqrt 开方 算长
        float r = (float) Math.sqrt((initX - centerX) * (initX - centerX) + (initY - centerY) * (initY - centerY));
        // Same rule as computeMigrationAngle: a point directly above the centre gives acos(0) =
        // 90, flipped to -90.
        double cos = (initX - centerX) / r;

        int initialAngle = (int) (Math.acos(cos) * 180 / Math.PI);

        if (initY < centerY) {
            initialAngle = -initialAngle;
        }


        return initialAngle;
    }

    public void setMoveAngleListener(MoveAngleListener listener) {
        this.listener = listener;
    }


    /**
     * isUp is false during moves and true once on release, carrying the last angle before the
     * reset.
     */
    public interface MoveAngleListener {
        //当有角度的时候调用
        void onHaveAngle(int degree, boolean isUp);
    }

}
