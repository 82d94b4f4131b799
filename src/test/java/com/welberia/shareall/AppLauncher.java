package com.welberia.shareall;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way Android does, with Robolectric as the host: resolves the manifest's
 * MAIN/LAUNCHER activity, launches it and draws its screen into target/shareall-start.png.
 * Not part of the test run: `mvn test -Dtest=AppLauncher` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity returns null when the package has no MAIN/LAUNCHER activity, and this
        // line then throws.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0).activityInfo;
        // Naming the component gives the activity an explicit intent, as a launcher starts it.
        launch.setClassName(info.packageName, info.name);
        Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(info.name), launch).setup().get();
        View screen = activity.getWindow().getDecorView();
        // The decor view has a size only after setup() laid it out; a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels are drawn only because the class runs in NATIVE graphics mode.
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        File png = new File("target/shareall-start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + info.name + ", screen drawn to " + png);
    }
}
