/*
 * Callbacks a screen implements so the code holding it can query, show, hide and reposition a
 * marker popup, and be told when the map display or GPS status changes.
 */
package cn.velnovex.edog;

import cn.velnovex.edog.maps.overlay.MMarker;

/**
 * <p>
 * 界面及其持有者的通用回调接口。
 * 
 */
public interface CTBViewHolderListener {

	/**
	 * 获取弹出窗的popupMarker。
	 * 
	 * @return popupMarker；如不存在或已销毁，返回null
	 */
	public MMarker getPopupMarker();

	/**
	 * 判断弹出窗是否被显示。
	 * 
	 * @return 是否已被显示
	 */
	public boolean isPopupWindowShown();

	/**
	 * 如有必要，刷新弹出窗的popupMarker位置。
	 */
	public void refreshPopPosition();

	public void showPopupWindow(MMarker marker);

	/**
	 * 如有必要，隐藏弹出窗。
	 */
	public void hidePopupWindow();

	/**
	 * 当地图显示变更时。
	 */
	public void onMapDisplayChange(int cameraPosition);

	public void onGpsStatusChanged(int status, boolean enabled);

}
