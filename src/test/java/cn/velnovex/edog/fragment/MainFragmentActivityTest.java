/*
 * Opens MainFragmentActivity under Robolectric and requires only a support action bar and a
 * content view, so the screen must set up its Sherlock bar and layout without throwing.
 */
package cn.velnovex.edog.fragment;

import static org.junit.Assert.assertNotNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.velnovex.edog.testing.SandboxStorage;

/** The Sherlock screen opens with its action bar and its layout. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Test
	public void opensWithItsActionBar() {
		MainFragmentActivity a = SandboxStorage.closeAtEnd(Robolectric.buildActivity(MainFragmentActivity.class).setup());
		assertNotNull(a.getSupportActionBar());
		assertNotNull(a.findViewById(android.R.id.content));
	}
}
