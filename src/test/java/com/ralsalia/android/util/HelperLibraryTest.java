/*
 * Checks that the helper library's look-ups give empty answers for things that are not there. For
 * a package that is not installed, the version code is -1, the version name is null and open()
 * starts no activity. For an unknown key, DataUtil gives null.
 */
package com.ralsalia.android.util;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The helper library's package and manifest look-ups, as the app's start and screens use them. */
@RunWith(RobolectricTestRunner.class)
public class HelperLibraryTest {

    private static final String ABSENT = "com.example.absent";

    @Test
    public void lookUpsOfWhatIsNotThereAnswerEmpty() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(-1, PackageUtil.getVersionCode(app, ABSENT));
        assertNull(PackageUtil.getVersionName(app, ABSENT));
        assertNull(DataUtil.getApplication(app, "NO_SUCH_KEY"));
        AppUtil.open(ABSENT);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
