/*
 * Drives MainActivity's three ways of adding a photo (camera, gallery picker and share intents)
 * and long-press deletion, against the local ApiServer that AppTestBase starts. A picked or
 * captured image first appears as a local copy in the cache folder at photos index 0. After the
 * upload and the reload, that slot holds an http URL from the server. The tests check the copy's
 * size and orientation by decoding the saved file, and check the upload by the uploaded_by name
 * that login saved.
 */
package sk.quanoria.partyphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class AddAndDeleteTest extends AppTestBase {

    /**
     * Gives a content URI under the app's FileProvider authority, the form that the picker, share
     * and camera results carry here. FileProvider rejects files outside its declared roots; the
     * cache folder that jpeg writes to is accepted.
     */
    static Uri contentUri(File file) {
        return FileProvider.getUriForFile(App.getApp(), "sk.quanoria.partyphotos.fileprovider", file);
    }

    /** Picks the file in the gallery picker; gives the path of the copy the app saved. */
    static String pick(MainActivity activity, File file) throws InterruptedException {
        // The gallery button must start a GET_CONTENT request for any image type. Its result is
        // then fed back as if a file had been chosen there.
        activity.fab_menu_gallery.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(contentUri(file)));
        // Read before the main looper runs, so the local copy must already be at index 0. The
        // upload and the reload that swaps in the http URL only happen on later looper turns.
        String saved = activity.photos.get(0).filename;
        idleUntil(() -> activity.photos.size() > 0 && activity.photos.get(0).filename.startsWith("http"));
        return saved;
    }

    @Test
    public void cameraAsksPermissionThenSavesShowsAndUploadsThePhoto() throws Exception {
        login("Janko", "Svadba");
        // Registers an activity that answers ACTION_IMAGE_CAPTURE, since Robolectric's package
        // manager starts with none.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(App.getApp().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity before = controller.get();

        before.fab_menu_camera.performClick();
        // The first tap only asks for the camera permission, and a denial is answered with a
        // snackbar.
        ShadowActivity.PermissionsRequest request = shadowOf(before).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        before.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Bez fotoaparátu sa fotiť nedá", snackbarText(before));

        // The permission is granted on the application as well as reported granted in the result
        // array. Only after that does a capture intent start.
        shadowOf(App.getApp()).grantPermissions(Manifest.permission.CAMERA);
        before.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent capture = shadowOf(before).getNextStartedActivityForResult().intent;
        // The capture intent names a content URI of the app's FileProvider as its output. The test
        // plays the camera by writing a JPEG through the content resolver.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("sk.quanoria.partyphotos.fileprovider", output.getAuthority());
        try (OutputStream out = App.getApp().getContentResolver().openOutputStream(output)) {
            Files.copy(jpeg(40, 30, Color.RED).toPath(), out);
        }
        // The activity may be destroyed and recreated while the camera is open.
        MainActivity activity = controller.recreate().get();
        // The result goes to the recreated instance with null data, so the new activity has to
        // find the output file without the old instance's fields.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        String saved = activity.photos.get(0).filename;
        // The shown copy is a new file in the cache folder, with a name different from the file
        // the camera wrote.
        assertTrue(saved.startsWith(App.getApp().getCacheDir().getPath()));
        assertNotEquals(output.getLastPathSegment(), new File(saved).getName());
        // Size 1 with an http URL means that after the upload the list holds the server's entry in
        // place of the local copy, not both.
        idleUntil(() -> activity.photos.size() == 1 && activity.photos.get(0).filename.startsWith("http"));
        assertEquals("Janko", activity.photos.get(0).uploaded_by);
    }

    @Test
    public void pickedPhotoIsSavedShownAndUploaded() throws Exception {
        login("Janko", "Svadba");
        MainActivity activity = startWithPhotos(0);

        String saved = pick(activity, jpeg(3200, 2400, Color.GREEN));

        // A 3200 by 2400 picture is saved 1600 wide, half its width; the height is not asserted.
        assertEquals(1600, BitmapFactory.decodeFile(saved).getWidth());
        assertEquals(1, activity.photos.size());
        assertEquals("Janko", activity.photos.get(0).uploaded_by);
    }

    @Test
    public void sharedImagesAreUploaded() throws Exception {
        // Without a name, a shared image waits for the name screen.
        Intent one = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, contentUri(jpeg(3200, 2400, Color.RED)));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, one).setup();
        MainActivity first = controller.get();
        // Checked before login; pausing and resuming after login is enough for the held image to
        // be saved and sent, without delivering the intent again.
        assertTrue(first.photos.isEmpty());
        login("Janko", "Svadba");
        controller.pause().resume();
        assertEquals(1600, BitmapFactory.decodeFile(first.photos.get(0).filename).getWidth());
        idleUntil(() -> first.mGridView.getChildCount() == 1 && first.photos.get(0).filename.startsWith("http"));
        assertEquals("Janko", first.photos.get(0).uploaded_by);

        // Two images in one SEND_MULTIPLE. The grid reaches 3 because the server still holds the
        // first image, since every activity in this test talks to the same server.
        ArrayList<Uri> two = new ArrayList<>(List.of(contentUri(jpeg(40, 30, Color.GREEN)), contentUri(jpeg(40, 30, Color.BLUE))));
        MainActivity multiple = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putExtra(Intent.EXTRA_STREAM, two)).setup().get();
        idleUntil(() -> multiple.mGridView.getChildCount() == 3);

        MainActivity text = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_SEND)
                .setType("text/plain").putExtra(Intent.EXTRA_STREAM, contentUri(jpeg(40, 30, Color.RED)))).setup().get();
        // Named .jpg and sent as image/jpeg, so only the failed decode can keep it out.
        File notImage = File.createTempFile("note", ".jpg", App.getApp().getCacheDir());
        Files.writeString(notImage.toPath(), "not a photo");
        MainActivity broken = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_SEND)
                .setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, contentUri(notImage))).setup().get();
        // Each received image logs one share event: one shared alone, two together, none as text
        // or undecodable.
        assertEquals(3, ShadowLog.getLogsForTag("Answers").size());
        // Neither the text/plain share nor the undecodable file adds a photo, so both grids stay
        // at the 3 already on the server.
        idleUntil(() -> text.mGridView.getChildCount() == 3 && broken.mGridView.getChildCount() == 3);
    }

    @Test
    public void longPressDeletesOnlyWhenConfirmed() throws Exception {
        login("Janko", "Svadba");
        upload("Janko", "Svadba");
        upload("Zuzka", "Svadba");
        // The server lists newest first, so cell 0 is Zuzka's photo and Janko's is the one left
        // after the confirmed delete.
        MainActivity activity = startWithPhotos(2);

        // The long press goes through the listener the app registered; the positive button of the
        // dialog it shows confirms the delete.
        activity.mGridView.getOnItemLongClickListener().onItemLongClick(activity.mGridView, activity.mGridView.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> activity.mGridView.getChildCount() == 1);
        assertEquals("Janko", activity.photos.get(0).uploaded_by);

        // Cancelling only closes the dialog; a fresh start still finds one photo on the server.
        activity.mGridView.getOnItemLongClickListener().onItemLongClick(activity.mGridView, activity.mGridView.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        startWithPhotos(1);
    }

    @Test
    public void savedCopyIsTurnedUprightByExifOrientation() throws Exception {
        login("Janko", "Svadba");
        MainActivity activity = startWithPhotos(0);
        // Upright photo 40x20: top half red, bottom half blue. Orientation: {EXIF value, saved
        // width, saved height, top left corner red}.
        int[][] cases = {{ExifInterface.ORIENTATION_UNDEFINED, 40, 20, 1}, {ExifInterface.ORIENTATION_ROTATE_90, 20, 40, 0},
                {ExifInterface.ORIENTATION_ROTATE_180, 40, 20, 0}, {ExifInterface.ORIENTATION_ROTATE_270, 20, 40, 1}};
        // Each case stores the upright pixels unchanged and only tags the orientation, so the
        // saved copy must be turned by the tag. With ROTATE_90 the red top row goes to the right
        // edge, giving 20x40 with blue at the top left. ROTATE_270 moves it to the left edge, so
        // red is at the top left. 180 puts red at the bottom.
        for (int[] c : cases) {
            Bitmap upright = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
            upright.eraseColor(Color.BLUE);
            for (int x = 0; x < 40; x++) for (int y = 0; y < 10; y++) upright.setPixel(x, y, Color.RED);
            File file = jpeg(upright);
            // The framework ExifInterface writes the tag into the JPEG itself, which is all the
            // app sees of the orientation.
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(c[0]));
            exif.saveAttributes();

            Bitmap saved = BitmapFactory.decodeFile(pick(activity, file));

            assertEquals(c[1], saved.getWidth());
            assertEquals(c[2], saved.getHeight());
            // Sampled two pixels in from the edge and compared as red against blue rather than as
            // exact colours, since JPEG is lossy.
            int corner = saved.getPixel(2, 2);
            assertEquals(c[3] == 1, Color.red(corner) > Color.blue(corner));
        }
    }
}
