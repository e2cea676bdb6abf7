/*
 * Feeds reward tasks to a ListView. setData swaps the backing list, and getView reuses or makes a
 * GetMoneySuccessItem for each row, resets it and binds the task together with the shared claim
 * listener. The listener is passed in at bind time, so set it before the rows are bound.
 */
package cydelor.group.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cydelor.group.beanItem.GetMoneySuccessItem;

import com.velnovex.net.protocal.model.task.TaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reward tasks, one GetMoneySuccessItem row each; a row's claim button goes to the listener.
 */
public class GetMoneySuccessAdapter extends BaseAdapter {

	/**
	 * A claim: the task, its name, the row's coin image (to animate) and the car the task
	 * unlocks (0 for none).
	 */
	public interface RecieveButtonClickListener {
		void doGetGold(String taskId, String taskName, ImageView imageGoldAnim, int carId);
	}

	private Context context;
	private List<TaskInfo.Info> data = new ArrayList<TaskInfo.Info>();
	/**
	 * Shared by every row. getView hands it over on each bind, so a listener set later reaches
	 * each row when it is next bound.
	 */
	private RecieveButtonClickListener listener;

	public GetMoneySuccessAdapter(Context context) {
		this.context = context;
	}

	public void setRecieveButtonClickListener(RecieveButtonClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Replaces the rows; the caller notifies.
	 */
	public void setData(List<TaskInfo.Info> data) {
		// A null list becomes an empty one, so getCount and getView never see null. A non-null
		// list is kept as given, not copied, so changes to it show on the next redraw.
		this.data = data == null ? new ArrayList<TaskInfo.Info>() : data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GetMoneySuccessItem item;
		if (convertView == null) {
			item = new GetMoneySuccessItem(context);
		} else {
			item = (GetMoneySuccessItem) convertView;
		}
		// A recycled row was last bound to another task, so reset runs before the new data is set.
		item.reset();
		item.setData(data.get(position), listener);
		return item;
	}
}
