/*
 * Pins resource numbers: R.string.app_name must keep its literal value, equal the same field in
 * cydelor.group.R and resolve through the application. The styleable test ties MOverSlid's
 * attribute array order to fixed indexes.
 */
package cn.velnovex.edog;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ids that the first commit's R.java gives keep their numbers in aapt's R, and resolve. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdTest {
    @Test
    public void appNameKeepsItsNumberAndResolves() {
        assertEquals(0x7f0c0026, R.string.app_name);
        assertEquals(R.string.app_name, cydelor.group.R.string.app_name);
        assertEquals("E-Dog", RuntimeEnvironment.getApplication().getString(0x7f0c0026));
    }

    @Test
    public void styleableIndexesFollowThePinnedAttrs() {
        assertEquals(0x7f01000c, R.styleable.MOverSlid[R.styleable.MOverSlid_screenWidthOffset]);
        // The index is the attribute's position in the MOverSlid array, so reordering the declared
        // attributes changes it.
        assertEquals(3, R.styleable.MOverSlid_screenHeightOffset);
    }
}
