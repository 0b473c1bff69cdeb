/*
 * Checks that Robolectric loads the app under its own package name and that the application label
 * resolves to the app_name string.
 */
package im.zego.roomkitdemo;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void appResourcesLoadFromTheLinkedPackage() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("im.zego.roomkitdemo", app.getPackageName());
        assertEquals(app.getString(R.string.app_name), app.getApplicationInfo().loadLabel(app.getPackageManager()).toString());
    }
}
