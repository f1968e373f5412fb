package sk.quanoria.partyphotos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: does the host's part. Points Api at the api.php stand-in (AppTestBase), launches the
 * manifest's launcher activity as the launcher does, runs the main looper until the list has
 * answered, prints the screen and writes target/start.png. Not a test; the README gives the command.
 */
public class AppStart extends AppTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Taken from the manifest as a launcher would; null without a launcher activity.
        Intent launcher = App.getApp().getPackageManager().getLaunchIntentForPackage(App.getApp().getPackageName());
        Class<? extends Activity> launched = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        // The cast holds only while the launcher activity is MainActivity.
        MainActivity activity = (MainActivity) Robolectric.buildActivity(launched, launcher).setup().get();
        // Waits until the first list request has been answered.
        idleUntil(() -> !activity.refreshLayout.isRefreshing());

        System.out.println("Title: " + activity.getTitle());
        System.out.println("Grid: " + activity.mGridView.getCount() + " photos");
        // Child views are only the cells laid out, which can be fewer than getCount.
        for (int i = 0; i < activity.mGridView.getChildCount(); i++) {
            View cell = activity.mGridView.getChildAt(i);
            System.out.println("  " + ((TextView) cell.findViewById(R.id.grid_phototext)).getText());
        }
        // With no saved name this is the name screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("Opened next: " + (next == null ? "nothing" : next.getComponent().getClassName()));

        View screen = activity.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so the decor view must be laid out by
        // now.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative to the working folder; target must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
