/*
 * Adds a QandAFragment to a bare FragmentActivity without a container and calls its onClick with a
 * view of the host. The fragment must stay added, not throw, and have a null view.
 */
package cn.velnovex.edog.setting;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.velnovex.edog.testing.SandboxStorage;

/** The Q&A page (no screen of the app hosts it) joins a screen; it draws nothing and a click does nothing. */
@RunWith(RobolectricTestRunner.class)
public class QandAFragmentTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Test
	public void joinsAScreenWithoutAViewOfItsOwn() {
		FragmentActivity host = SandboxStorage.closeAtEnd(Robolectric.buildActivity(FragmentActivity.class).setup());
		QandAFragment page = new QandAFragment();
		host.getSupportFragmentManager().beginTransaction().add(page, "qanda").commit();
		// executePendingTransactions applies the commit at once, so isAdded already holds when it
		// is asserted.
		host.getSupportFragmentManager().executePendingTransactions();

		page.onClick(new View(host));

		assertTrue(page.isAdded());
		assertNull(page.getView());
	}
}
