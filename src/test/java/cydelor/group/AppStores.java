package cydelor.group;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.velnovex.db.DataBaseHelper;

import java.lang.reflect.Field;

import org.junit.rules.ExternalResource;

/**
 * Closes the app database after a test: DataBaseHelper keeps one static helper (and context), so
 * the next test would otherwise write into the previous test's files.
 */
public class AppStores extends ExternalResource {
	@Override
	protected void after() {
		try {
			OpenHelperManager.releaseHelper();
			Field f = DataBaseHelper.class.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
			DataBaseHelper.setContext(null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
