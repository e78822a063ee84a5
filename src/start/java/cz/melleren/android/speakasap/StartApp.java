/*
 * Brings the app up under Robolectric with native graphics on a 360x640dp xhdpi screen, against a
 * local SchoolServer holding one account, and saves the drawn main window as a PNG.
 */
package cz.melleren.android.speakasap;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import cz.melleren.android.speakasap.news.NewsIntentService;
import cz.melleren.android.speakasap.utils.ApiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.Collections;

import standin.SchoolServer;
import standin.StoreDelivery;

/**
 * Starts the app as Android brings it up, under Robolectric: the application class and the
 * launcher activity from the manifest, with the stand-in server on this machine and the expansion
 * file that the store delivers in place. Writes the main screen to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // Storage is mounted and given an external directory before the app or the delivery checks
        // it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("external");
        Application app = RuntimeEnvironment.getApplication();
        try (SchoolServer server = new SchoolServer(Collections.singletonMap("student@example.com", "secret"))) {
            // The API address and the news URL both point at the local server before the activity
            // is built, so its requests reach that server; the server closes when the try block
            // ends.
            ApiManager.INSTANCE.setServerAddress(server.address());
            NewsIntentService.URL = server.address() + "/api/v1/news/";
            StoreDelivery.deliver(app, 3, 87442092L, Collections.emptyMap());

            // The package's launch intent starts MainActivity as the launcher would, and setup
            // takes it from creation to visible.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
            // Runs the tasks queued on the main looper so that posted work ends before the window
            // is drawn.
            ShadowLooper.idleMainLooper();

            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // A relative path under target, which must already exist; PNG ignores the quality of
            // 100.
            try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Main screen written to target/main-screen.png");
        }
    }
}
