/*
 * Checks that ModifyMyFavoriteCarActivity is declared in the manifest and can be opened. The
 * package manager must resolve an explicit Intent to it, and the screen that Jobs.open builds
 * stays open with an empty content container.
 */
package cydelor.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.velnovex.edog.testing.SandboxStorage;

/** The favourite-car screen opens from its manifest entry; it sets no content of its own. */
@RunWith(RobolectricTestRunner.class)
public class ModifyMyFavoriteCarActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Test
	public void opensFromItsManifestEntryAndShowsNoContent() throws Exception {
		Intent open = new Intent().setClassName(RuntimeEnvironment.getApplication(), ModifyMyFavoriteCarActivity.class.getName());
		// A non-null resolve means the manifest declares the screen.
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0));

		// Jobs.open builds it from the same Intent, as Android would.
		ModifyMyFavoriteCarActivity screen = Jobs.open(open);

		assertFalse(screen.isFinishing());
		// The content root has no children, because the screen sets no layout.
		assertEquals(0, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
	}
}
