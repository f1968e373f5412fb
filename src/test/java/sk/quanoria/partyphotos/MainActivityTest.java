/*
 * Checks MainActivity's start, list, refresh, error, tap, menu and rotation behaviour against the
 * local ApiServer that AppTestBase runs. Photos are put on that server with upload before the
 * activity starts. The grid is read back through the uploader text of its cells once
 * startWithPhotos or idleUntil has let the main looper deliver the answers.
 */
package sk.quanoria.partyphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTestBase {

    /**
     * Reads the text of the cell's grid_phototext view, which holds the uploader's name in these
     * tests.
     */
    static String uploader(MainActivity activity, int cell) {
        return ((TextView) activity.mGridView.getChildAt(cell).findViewById(R.id.grid_phototext)).getText().toString();
    }

    @Test
    public void startShowsGridAndOpensLoginWithoutName() {
        // No name is saved here, so the start also opens LoginActivity.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals("Jankove Okrúhliny", toolbar.getTitle().toString());
        assertNotNull(activity.mGridView.getAdapter());
        assertNotNull(activity.fab_menu);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void startListsTheEventsPhotosNewestFirst() throws Exception {
        login("Janko", "Svadba");
        upload("Janko", "Svadba");
        // Zuzka's photo belongs to another event and is left out. The server lists newest first,
        // so Peter comes before Janko.
        upload("Zuzka", "Ples");
        upload("Peter", "Svadba");

        MainActivity activity = startWithPhotos(2);

        assertEquals(2, activity.mGridView.getCount());
        assertEquals("Peter", uploader(activity, 0));
        assertEquals("Janko", uploader(activity, 1));
        // With a name saved, no login screen is opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pullToRefreshReloadsTheList() throws Exception {
        login("Janko", "Svadba");
        MainActivity activity = startWithPhotos(0);
        // Uploaded after the first list has loaded, so only a new request can show it.
        upload("Zuzka", "Svadba");

        // A pull ends in a view animation that calls this listener; Robolectric draws no frames
        // to run it, so the test calls the listener the app registered.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.refreshLayout)).onRefresh();

        idleUntil(() -> activity.mGridView.getChildCount() == 1);
        assertEquals("Zuzka", uploader(activity, 0));
    }

    @Test
    public void connectionFailureShowsMessageAndStopsSpinner() throws Exception {
        login("Janko", "Svadba");
        // Stopped before the activity is built, so its first list request fails to connect.
        server.stop();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("chyba pripojenia", snackbarText(activity));
        assertFalse(activity.refreshLayout.isRefreshing());
    }

    @Test
    public void tapOnCellOpensGalleryAtThatPhoto() throws Exception {
        login("Janko", "Svadba");
        upload("Janko", "Svadba");
        upload("Zuzka", "Svadba");
        MainActivity activity = startWithPhotos(2);

        // Cell 1 is the older photo. The gallery is built from MainActivity's intent, but the list
        // and start page reach it through GalleryActivity's static fields.
        activity.mGridView.performItemClick(activity.mGridView.getChildAt(1), 1, 1);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.gallery_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(activity.photos.get(1).filename, GalleryActivity.items.get(pager.getCurrentItem()).filename);
        // Waits until Picasso has loaded the page's image from the server's /photos/ URL.
        idleUntil(() -> ((ImageView) pager.getChildAt(pager.getCurrentItem())).getDrawable() != null);
    }

    @Test
    public void settingsOpensLogin() throws Exception {
        login("Janko", "Svadba");
        MainActivity activity = startWithPhotos(0);

        shadowOf(activity).clickMenuItem(R.id.action_settings);

        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rotationKeepsActivityAndRedrawsGrid() throws Exception {
        login("Janko", "Svadba");
        upload("Janko", "Svadba");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idleUntil(() -> activity.mGridView.getChildCount() == 1);

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Robolectric keeps the same instance on a configuration change only when the manifest
        // declares that the activity handles that change itself; otherwise it recreates the
        // activity.
        controller.configurationChange(landscape);

        assertSame(activity, controller.get());
        // The activity asks the grid for a new layout, and the grid still shows its one photo
        // afterwards.
        assertTrue(activity.mGridView.isLayoutRequested());
        idleUntil(() -> activity.mGridView.getChildCount() == 1);
    }
}
