/*
 * Fans playback start and completion out to each registered listener, in registration order.
 */
package cn.velnovex.edog.maps.map.listener;

import com.norveren.android.navi.CTBPlayListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CTBWrapPlayListener implements CTBPlayListener{
	
	/**
	 * Iteration runs over a snapshot, so a listener may add or remove listeners, itself included,
	 * inside a callback. Duplicates are allowed, and remove drops only the first match.
	 */
	private List<CTBPlayListener> list=new CopyOnWriteArrayList<CTBPlayListener>();
	
	/**
	 * 增加一个监听器
	 * @param listener
	 */
	public void addListener(CTBPlayListener listener){
		list.add(listener);
	}
	/**
	 * 移除一个监听器
	 * @param listener
	 */
	public void removeListener(CTBPlayListener listener){
		list.remove(listener);
	}
	
	@Override
	public void onPlayComplete() {
		for (CTBPlayListener listener : list){
			listener.onPlayComplete();
		}
	}
	
	@Override
	public void onPlayStart() {
		for (CTBPlayListener listener : list){
			listener.onPlayStart();
		}
	}

}
