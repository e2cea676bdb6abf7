/*
 * A single instance that puts the account's actions on the app's network layer. Each action
 * becomes a BaseData request sent through NetManager.requestByTask, and the replies become the
 * callback each screen expects. Most actions share the private request, which reports an action
 * name on success, a numeric code on a server failure, or a network error. Login state is read
 * from CurrentUserData on every call, and place search goes to AMap, with its items converted by
 * GeoCoder.
 */
package cn.velnovex.edog.account;

import android.graphics.Bitmap;

import cn.velnovex.edog.App;
import cn.velnovex.edog.api.AuthCallback;
import cn.velnovex.edog.callback.PoiCallback;
import cn.velnovex.edog.common.AppStore;
import cn.velnovex.edog.function.carlife.model.CarLifeComment;
import cn.velnovex.edog.function.carlife.model.CarLifeMood;
import cn.velnovex.edog.function.carlife.model.CarLifePage;
import cn.velnovex.edog.function.carlife.model.MessayPostEntity;
import cn.velnovex.edog.geo.GeoCoder;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.PoiItem;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.FileItem;
import com.velnovex.net.protocal.model.friend.AddFriend;
import com.velnovex.net.protocal.model.friend.DeleteFriend;
import com.velnovex.net.protocal.model.point.GetEvents;
import com.velnovex.net.protocal.model.point.ReportEvent;
import com.velnovex.net.protocal.model.user.FindPwd;
import com.velnovex.net.protocal.model.user.GetUserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user and the account's requests for the "function" screens, on the app's protocol
 * (NetManager): the session is the app's (CurrentUserData). Place searches ask AMap's place search.
 */
public class AccountManager {

	/**
	 * Created when the class loads, so getInstance needs no locking.
	 */
	private static final AccountManager instance = new AccountManager();

	/** The session's token once checkLogin found it good; null when the user has to sign in. */
	public static String token;

	/** A request's reply as JSON ("result": "ok" when it was done), or its failure. */
	public interface RequestCallback {
		void onSuccess(JsonElement result);

		void onFailure(Exception e);
	}

	/** A page of a driver's car life, or that it could not be had. */
	public interface MoodsCallback {
		void onMoods(CarLifePage page);

		void onMoodsFailed();
	}

	public static AccountManager getInstance() {
		return instance;
	}

	/** The user's id, or -1 with nobody signed in. */
	public int getUid() {
		try {
			// A signed-in user whose uid is not a number also gets -1.
			return isLoggedIn() ? Integer.parseInt(CurrentUserData.getInstance().uid) : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public boolean isLoggedIn() {
		CurrentUserData me = CurrentUserData.getInstance();
		// Both the login flag and a non-empty uid are needed.
		return me.isLogin && me.uid != null && !me.uid.isEmpty();
	}

	/** Checks the session with the server (the user's own profile); 401 without a signed-in user. */
	public void checkLogin(AuthCallback callback) {
		if (!isLoggedIn()) {
			// No request is sent in this case; the callback runs at once on the caller's thread
			// with a null message.
			callback.onRequestError("login", null, 401);
		} else {
			// A server failure reaches callback through onRequestError with its numeric code,
			// tagged "login".
			request(new GetUserInfo(CurrentUserData.getInstance().uid), "login", callback);
		}
	}

	/** Sends the reset-password mail of an account's email address. */
	public void resetPassword(String email, AuthCallback callback) {
		request(new FindPwd("1", email), "lost", callback);
	}

	/**
	 * Searches places by keyword: around center (within 5 km) when nearby, else in the whole country;
	 * page from 0.
	 */
	public void searchPoi(String keyword, GeoPoint center, int page, int size, String scope, boolean nearby,
			final PoiCallback callback) {
		// The empty category and city arguments leave the search unrestricted by them.
		PoiSearch.Query query = new PoiSearch.Query(keyword, "", "");
		query.setPageNum(page);
		query.setPageSize(size);
		PoiSearch search = new PoiSearch(App.appContext, query);
		if (nearby && center != null) {
			// LatLonPoint takes degrees, so the centre's two values are divided by 1E6, for
			// example 39904200 becomes 39.9042; the radius is 5000 metres. Without nearby or a
			// centre, no bound is set.
			search.setBound(new PoiSearch.SearchBound(new LatLonPoint(center.a() / 1E6, center.b() / 1E6), 5000, true));
		}
		search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
			@Override
			public void onPoiSearched(PoiResult result, int errorCode) {
				// Any non-zero code counts as a failure; the pois and the page count are read only
				// on success.
				if (errorCode != 0) {
					callback.onPoiFailed();
					return;
				}
				List<PoiItem> found = new ArrayList<PoiItem>();
				// Each AMap services item is converted by GeoCoder into the other PoiItem type the
				// callback takes.
				for (com.amap.api.services.core.PoiItem p : result.getPois()) {
					found.add(GeoCoder.toPoiItem(p));
				}
				callback.onPoiFound(found, result.getPageCount());
			}

			@Override
			public void onPoiItemDetailSearched(PoiItemDetail detail, int errorCode) {
			}
		});
		// The search runs asynchronously; the listener gets the result later.
		search.searchPOIAsyn();
	}

	/**
	 * Reports a road event at a position given in 1e-5 degrees (type 7: a traffic violation), with
	 * its photo and text.
	 */
	public void uploadReport(String lat, String lng, String type, Bitmap photo, String dir, String speed,
			String text, String expire, String duration, AuthCallback callback) {
		// Only the first eight arguments carry values; the trailing twelve are null.
		ReportEvent report = new ReportEvent(lat, lng, type, dir, speed, photoFile(photo), text, expire, null, null,
				null, null, null, null, null, null, null, null, null, null);
		report.setDuration(duration);
		request(report, "report", callback);
	}

	/** The photo as a JPEG file for an upload, or null without one. */
	public static FileItem photoFile(Bitmap photo) {
		if (photo == null) {
			return null;
		}
		// The nanoTime suffix gives each call its own file in the cache directory.
		File file = new File(App.appContext.getCacheDir(), "upload_" + System.nanoTime() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The JPEG is written at quality 90. try-with-resources closes the stream even on
			// failure, and a write error returns null, so the report goes without a photo.
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			return null;
		}
		return new FileItem(file.getAbsolutePath(), "image/jpeg");
	}

	/**
	 * Posts to the user's car life: a road event of the post's type at its place (else at the car)
	 * with its text and first photo.
	 */
	public void postMessage(MessayPostEntity post, final RequestCallback callback) {
		// The post's own point comes first and the car's current point is the fallback; with
		// neither, the callback fails before any request is sent.
		GeoPoint at = post.point != null ? post.point : AppStore.getCurrentPoint();
		if (at == null) {
			callback.onFailure(new IllegalStateException("no position"));
			return;
		}
		// Each of the point's two values is divided by ten with integer division, so 39904217
		// gives 3990421. They fill the same first two positions that uploadReport fills. Only the
		// first photo is sent, and an empty list sends none.
		ReportEvent report = new ReportEvent(String.valueOf(at.a() / 10), String.valueOf(at.b() / 10), post.type,
				null, null, photoFile(post.photos.isEmpty() ? null : post.photos.get(0)), post.content, null, null, null,
				null, null, null, null, null, null, null, null, null, null);
		NetManager.getInstance().requestByTask(report, new RespListener() {
			@Override
			public void onSuccess(BaseData reply) {
				// The reply object is turned into a Gson tree and tagged result "ok", the form
				// RequestCallback describes.
				JsonObject result = new Gson().toJsonTree(reply).getAsJsonObject();
				result.addProperty("result", "ok");
				callback.onSuccess(result);
			}

			@Override
			public boolean onFailed(BaseData reply) {
				callback.onFailure(new IllegalStateException(reply.getRet() + " " + reply.getMessage()));
				return false;
			}

			@Override
			public void onNetError(BaseData request) {
				callback.onFailure(new java.io.IOException("network"));
			}
		});
	}

	/**
	 * Page (from 0) of a driver's car life: their posts, the latest first; the header is their avatar
	 * with the latest post's picture and text.
	 */
	public void requestUserMoods(final int uid, int page, int size, final MoodsCallback callback) {
		// The server counts pages from 1, so page 0 here is sent as "1".
		GetEvents request = new GetEvents(String.valueOf(uid), "", String.valueOf(page + 1), String.valueOf(size), "", "");
		NetManager.getInstance().requestByTask(request, new RespListener() {
			@Override
			public void onSuccess(BaseData reply) {
				callback.onMoods(toPage((GetEvents) reply));
			}

			@Override
			public boolean onFailed(BaseData reply) {
				// Ret "204" gives an empty page: no header and no posts, but the reply's total is
				// still passed on.
				if ("204".equals(reply.getRet())) {
					callback.onMoods(new CarLifePage(null, new ArrayList<CarLifeComment>(), ((GetEvents) reply).total));
				} else {
					callback.onMoodsFailed();
				}
				return false;
			}

			@Override
			public void onNetError(BaseData request) {
				callback.onMoodsFailed();
			}
		});
	}

	private static CarLifePage toPage(GetEvents reply) {
		List<CarLifeComment> posts = new ArrayList<CarLifeComment>();
		CarLifeMood header = null;
		// A null list gives a page with no header and no posts.
		if (reply.list != null) {
			for (GetEvents.EventInfo e : reply.list) {
				// Only the first entry in the list supplies the header's avatar, picture and text.
				if (header == null) {
					header = new CarLifeMood(e.upic, e.pix, e.post);
				}
				CarLifeComment post = new CarLifeComment();
				post.id = e.pid;
				post.content = e.post;
				post.time = e.time;
				post.image = e.pix;
				post.commentCount = e.msg;
				posts.add(post);
			}
		}
		return new CarLifePage(header, posts, reply.total);
	}

	/** Follows a driver. */
	public void addFavorite(String uid, AuthCallback callback) {
		request(new AddFriend(uid), "addfollow", callback);
	}

	/** Stops following a driver. */
	public void removeFavorite(String uid, AuthCallback callback) {
		request(new DeleteFriend(uid), "delfollow", callback);
	}

	private static void request(BaseData data, final String action, final AuthCallback callback) {
		NetManager.getInstance().requestByTask(data, new RespListener() {
			@Override
			public void onSuccess(BaseData reply) {
				callback.onRequestSuccess(action);
			}

			@Override
			public boolean onFailed(BaseData reply) {
				int code;
				try {
					// A ret that is not a number is reported as code 0.
					code = Integer.parseInt(reply.getRet());
				} catch (NumberFormatException e) {
					code = 0;
				}
				callback.onRequestError(action, reply.getMessage(), code);
				return false;
			}

			@Override
			public void onNetError(BaseData request) {
				// Network errors carry the action but no message.
				callback.onNetworkError(action, null);
			}
		});
	}
}
