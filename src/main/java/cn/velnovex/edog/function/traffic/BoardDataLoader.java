/*
 * Fetches traffic-board data through the shared NetManager and fills two stores. BoardRepository
 * gets each city's board ids, and BoardManager gets the list of distinct cities that the list
 * screen reads. load must finish before loadBoardDetail, because the detail call looks up the
 * boards of BoardManager's selected city in BoardRepository. Pictures are downloaded on a worker
 * thread and returned on the main looper.
 */
package cn.velnovex.edog.function.traffic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import cn.velnovex.edog.common.AppStore;
import cn.velnovex.edog.utils.BoardRepository;

import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.traffic.TrafficGetInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the traffic boards: which boards the car's city has (the server's traffic info around the
 * car), and a board's picture.
 */
public class BoardDataLoader {

	private static final BoardDataLoader instance = new BoardDataLoader();

	public static BoardDataLoader getInstance() {
		return instance;
	}

	/** Asks which boards there are around the car; done is told when they are known (may be null). */
	public void load(Context context, final Runnable done) {
		// Without a known car position nothing is requested and done is not run; done also runs
		// only from onSuccess.
		Location car = AppStore.getCurrentLocation();
		if (car == null) {
			return;
		}
		NetManager.getInstance().requestByTask(new TrafficGetInfo(String.valueOf(car.getLatitude()),
				String.valueOf(car.getLongitude())), new RespListener() {
			@Override
			public void onSuccess(BaseData data) {
				// cities keeps the server's order and drops repeats. For example, boards in cities
				// A, A, B give [A, B], while all three board ids still go to the repository.
				List<String> cities = new ArrayList<String>();
				TrafficGetInfo info = (TrafficGetInfo) data;
				if (info.board_info != null) {
					for (TrafficGetInfo.Bord_Info b : info.board_info) {
						BoardRepository.getInstance().addBoard(b.cityId, b.boardId);
						if (!cities.contains(b.cityId)) {
							cities.add(b.cityId);
						}
					}
				}
				// A missing or empty board_info still resets BoardManager, to an empty list, and
				// still runs done.
				BoardManager.getInstance().setBoards(cities);
				if (done != null) {
					done.run();
				}
			}

			@Override
			public boolean onFailed(BaseData data) {
				return false;
			}

			@Override
			public void onNetError(BaseData data) {
			}
		});
	}

	/** The picture of the chosen city's board at index, as wide as the screen. */
	public void loadBoardDetail(Context context, final Integer index, final BoardDetailCallback callback) {
		final List<String> boards = BoardRepository.getInstance().queryBoards(BoardManager.getInstance().getSelectedCity());
		// The width is used for both sides of the requested picture, so a 1080-pixel-wide screen
		// asks for 1080 by 1080.
		final int width = context.getResources().getDisplayMetrics().widthPixels;
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread("board-detail") {
			@Override
			public void run() {
				Bitmap board = null;
				// An index past the city's board list ends in onBoardFailed, just like a thrown
				// download error or an undecodable stream.
				if (index < boards.size()) {
					try {
						InputStream in = NetManager.getInstance().TrafficImageDown(boards.get(index), width, width, false, 0);
						board = in == null ? null : BitmapFactory.decodeStream(in);
					} catch (Exception e) {
						board = null;
					}
				}
				final Bitmap result = board;
				// The callback is posted to the main looper, so implementations may touch views
				// directly.
				main.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							callback.onBoardLoaded(result);
						} else {
							callback.onBoardFailed();
						}
					}
				});
			}
		}.start();
	}
}
