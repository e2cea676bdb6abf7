/*
 * Reads the bundled category assets through Util under Robolectric's application context and
 * checks which keywords count as a nearby search.
 */
package com.norveren.app.search.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norveren.app.search.model.SearchCategory;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Category keywords from the assets decide a nearby search; a missing file gives no categories. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void categoryKeywordsAskForANearbySearchOthersDoNot() {
		Context context = RuntimeEnvironment.getApplication();
		List<SearchCategory> first = Util.readCategory(context, Util.CATEGORY_FILE);
		assertEquals("加油站", first.get(0).getValue());

		// getAllSearchAround gathers keywords from both category files, children included, so a
		// child entry like ATM qualifies and a place name does not.
		List<String> around = Util.getAllSearchAround(context);
		assertTrue(around.contains("加油站"));
		assertTrue(around.contains("ATM")); // a child in category_second.json
		assertFalse(around.contains("天安门"));

		// An asset that cannot be opened gives an empty list, not null or an exception.
		assertTrue(Util.readCategory(context, "no_such.json").isEmpty());
	}
}
