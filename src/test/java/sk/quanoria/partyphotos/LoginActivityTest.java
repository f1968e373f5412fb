/*
 * Drives LoginActivity by filling its two fields and using the submit button or the keyboard
 * actions, then reads what was saved through Api.getPref. A valid submit stores the trimmed name
 * and the event, resets Api's held username and eventname to their defaults, logs a sign-up event
 * and finishes.
 */
package sk.quanoria.partyphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class LoginActivityTest extends AppTestBase {

    static LoginActivity fill(String name, String event) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.inputText.setText(name);
        activity.enameText.setText(event);
        return activity;
    }

    static void submit(LoginActivity activity) {
        activity.submitBtn.performClick();
        // Lets ButterKnife's debouncing take clicks again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void submitSavesNameAndEventAndCloses() {
        Api.eventname = "Ples";
        Api.username = "Ferko";
        // The padded name must be saved trimmed. The earlier Ples and Ferko values must be reset,
        // not kept.
        LoginActivity activity = fill(" Janko ", "Svadba");

        submit(activity);

        assertEquals("Janko", Api.getPref("username", "anonym"));
        assertEquals("Svadba", Api.getPref("ename", ""));
        assertEquals("", Api.eventname);
        assertEquals("anonym", Api.username);
        assertTrue(activity.isFinishing());
        // The first Answers log line is the sign-up event, which carries the event name.
        assertTrue(ShadowLog.getLogsForTag("Answers").get(0).msg.contains("Event Svadba"));
    }

    @Test
    public void blankFieldOrLongEventIsIgnored() {
        // A blank name, a blank event or a 21-character event each leaves the screen open and
        // saves nothing.
        for (String[] input : new String[][] {{" ", "Svadba"}, {"Janko", " "}, {"Janko", "123456789012345678901"}}) {
            LoginActivity activity = fill(input[0], input[1]);

            submit(activity);

            assertFalse(activity.isFinishing());
            assertEquals("anonym", Api.getPref("username", "anonym"));
            assertEquals("", Api.getPref("ename", ""));
        }
    }

    @Test
    public void keyboardNextMovesToEventAndDoneSubmits() {
        LoginActivity activity = fill("Janko", "Svadba");

        // Next on the name field moves focus to the event field. Done there submits, after the
        // looper has run.
        activity.inputText.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertTrue(activity.enameText.hasFocus());
        activity.enameText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Svadba", Api.getPref("ename", ""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reopenedScreenShowsSavedValuesAndIgnoresBack() {
        login("Janko", "Svadba");

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With saved values shown in both fields, back does not finish the screen.
        activity.onBackPressed();

        assertEquals("Janko", activity.inputText.getText().toString());
        assertEquals("Svadba", activity.enameText.getText().toString());
        assertFalse(activity.isFinishing());
    }
}
