/*
 * Runs the demo app's start under Robolectric. The stub server starts once, the launcher's login
 * screen opens, DemoTestSupport.logIn makes a login, and the home screen it leads to is built from
 * the returned intent. Native graphics mode makes drawing a view into a Bitmap produce real
 * pixels. The qualifiers fix a 360×640 dp screen at xhdpi (two pixels per dp), which sets the size
 * of each PNG.
 */
package im.zego.roomkitdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import im.zego.gologin.GoLoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import server.StubServer;

/**
 * The program's start as its host runs it (not a test: the README's start command runs it): the stand-in
 * server on loopback, the app's Application, the manifest's launcher, a login, and a PNG of each screen
 * in target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @BeforeClass
    public static void startServer() throws Exception {
        DemoTestSupport.startServer();
    }

    @Test
    public void start() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DemoApplication);
        // The token URL must begin with the server address that startServer put in the system
        // property.
        assertTrue(RoomKitConfig.INSTANCE.getGetTokenUrl().startsWith(System.getProperty(StubServer.URL_PROPERTY)));
        Activity login = DemoTestSupport.launch();
        assertTrue(login instanceof GoLoginActivity);
        // A condition that holds at once still idles the main looper once, so the login screen's
        // posted work runs before the screen is drawn.
        DemoTestSupport.await(() -> true);
        writePng(login, "target/start-login.png");
        // logIn hands back the intent that starts the home screen, and the activity is built as
        // that intent describes.
        Activity home = Robolectric.buildActivity(DemoMainActivity.class, DemoTestSupport.logIn(login, "13900000001")).setup().get();
        assertTrue(login.isFinishing());
        assertEquals(View.VISIBLE, home.findViewById(R.id.quick_login_layout).getVisibility());
        writePng(home, "target/start-home.png");
        System.out.println("start: login screen and home screen written to target/start-login.png and target/start-home.png");
    }

    private static void writePng(Activity activity, String path) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a width or height of 0 would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target/ must already exist there. PNG
        // is lossless, so the quality value 100 changes nothing.
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
