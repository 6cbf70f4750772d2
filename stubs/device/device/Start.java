// The app's start on this machine, in Robolectric: mvn -q test -Dtest=Start [-Dvideos=DIR].
// Puts the videos of DIR (each subfolder a folder of the device; by default a few sample files it
// writes) into the media store stand-in, grants storage access as the user would, starts the
// manifest's launcher, prints the texts that its screen shows and saves it as target/screen.png.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File storage = MediaStoreProvider.install();
        File videos = System.getProperty("videos") == null ? null : new File(System.getProperty("videos"));
        if (videos == null) {
            videos = storage;
            MediaStoreProvider.writeVideo(new File(storage, "Camera/holiday.mp4"), 95_000, 40_000);
            MediaStoreProvider.writeVideo(new File(storage, "Camera/birthday.mp4"), 3_725_000, 60_000);
            MediaStoreProvider.writeVideo(new File(storage, "WhatsApp Video/clip.mp4"), 12_000, 30_000);
            MediaStoreProvider.writeVideo(new File(storage, "Movies/trailer.mp4"), 150_000, 50_000);
        }
        File[] folders = videos.listFiles(File::isDirectory);
        for (File folder : folders == null ? new File[0] : folders) {
            for (File video : folder.listFiles(File::isFile))
                MediaStoreProvider.add(app, video);
        }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved as target/screen.png");
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
