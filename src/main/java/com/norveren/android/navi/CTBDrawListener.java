package com.norveren.android.navi;

/**
 * Called once the selected route is drawn, with eight bounds in the declared order.
 */
public interface CTBDrawListener {
	
	/**
	 * 选路线绘制完成回调
	 * @param left 
	 * @param top
	 * @param right
	 * @param bottom
	 * @param leftEdgeLeft
	 * @param leftEdgeTop
	 * @param rightEdgeRight
	 * @param rightEdgeBottom
	 */
	public void onDrawSelectRouteComplete(float left,float top, float right, float bottom,
			float leftEdgeLeft, float leftEdgeTop,float rightEdgeRight, float rightEdgeBottom);

}
