package sk.quanoria.partyphotos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import apiphp.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each test gets its own api.php stand-in on a free loopback port, with Api pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    ApiServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the server pick a free port; url() reports it.
        server = new ApiServer(0);
        server.start();
        Api.API_URL = server.url();
        // Api keeps its Retrofit once built; drop the one of the previous test's stand-in.
        Api.retrofit = null;
        // Api's fields are static and outlive a test, so each test starts with no user and no
        // event.
        Api.username = "anonym";
        Api.eventname = "";
    }

    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        // FileProvider keeps the roots it first saw; each test here has its own cache folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void login(String name, String event) {
        // The same keys LoginActivity saves, as LoginActivityTest checks.
        Api.savePref("username", name);
        Api.savePref("ename", event);
    }

    /** Runs the main looper, where Retrofit delivers the stand-in's answers, until done holds. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of about 10 ms, roughly 10 s, then the assertion fails.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Gives the HTTP threads time to answer before the next idle.
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The text of the snackbar, once one shows. */
    static String snackbarText(Activity activity) throws InterruptedException {
        idleUntil(() -> activity.findViewById(android.support.design.R.id.snackbar_text) != null);
        return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    static MainActivity startWithPhotos(int count) throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The spinner stops before the cells exist, so both are awaited.
        idleUntil(() -> !activity.refreshLayout.isRefreshing() && activity.mGridView.getChildCount() == count);
        return activity;
    }

    /** A JPEG of the given size and colour, in the cache folder. */
    static File jpeg(int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return jpeg(bitmap);
    }

    static File jpeg(Bitmap bitmap) throws IOException {
        File file = File.createTempFile("test", ".jpg", App.getApp().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90, so colours come back only close to what was drawn.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Puts a photo on the stand-in through Api.uploadImage, as the given user for the given event. */
    static void upload(String user, String event) throws Exception {
        // uploadImage takes the user and event from these fields; they are reset afterwards.
        Api.username = user;
        Api.eventname = event;
        boolean[] done = {false};
        Api.uploadImage(jpeg(40, 30, 0xff3366cc).getPath(), new Callback<Api.ApiResponse<ArrayList<String>>>() {
            @Override
            public void onResponse(Call<Api.ApiResponse<ArrayList<String>>> call, Response<Api.ApiResponse<ArrayList<String>>> response) {
                // A failure or an unsuccessful answer leaves done false, and idleUntil then fails.
                done[0] = response.body().success;
            }

            @Override
            public void onFailure(Call<Api.ApiResponse<ArrayList<String>>> call, Throwable t) {
            }
        });
        idleUntil(() -> done[0]);
        Api.username = "anonym";
        Api.eventname = "";
    }
}
