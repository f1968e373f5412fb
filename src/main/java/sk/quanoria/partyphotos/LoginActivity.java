/*
 * Screen that collects a user name and an event name, filling both fields in from saved
 * preferences. On submit it checks them, logs a sign-up event to Answers, saves them under the
 * "username" and "ename" keys and closes. Submission can come from the button, which the generated
 * binding wires to saveName, or from the keyboard Done action on either field. Next on the name
 * field moves focus to the event field. The back key is ignored.
 */
package sk.quanoria.partyphotos;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;

public class LoginActivity extends AppCompatActivity {

    @BindView(R.id.login_input)
    EditText inputText;

    @BindView(R.id.login_ename_input)
    EditText enameText;

    @BindView(R.id.login_submit)
    Button submitBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must follow setContentView, because the bindings look views up in the inflated layout.
        ButterKnife.bind(this);

        // Action for sumbiting on keyboard
        inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    saveName(submitBtn);
                }
                if(actionId == EditorInfo.IME_ACTION_NEXT) {
                    enameText.requestFocus(); // skip to ename
                }
                // Returning false leaves the action unconsumed, so the editor still runs its
                // default handling.
                return false;
            }
        });

        // Action for sumbiting on keyboard
        enameText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    saveName(submitBtn);
                }
                return false;
            }
        });

        // "anonym" is the default returned when no name has been saved yet.
        String nm = Api.getPref("username", "anonym");
        if(nm != "anonym") inputText.setText(nm);

        String ename = Api.getPref("ename","");
        if(!ename.isEmpty()) enameText.setText(ename);

    }

    @OnClick(R.id.login_submit)
    public void saveName(View v) {
        // Returns silently, with no message, unless both trimmed fields are non-empty and the
        // event name has at most 20 characters; for example, "  party  " trims to 5 characters and
        // passes.
        if(inputText.getText().toString().trim().isEmpty()) return;
        if(enameText.getText().toString().trim().isEmpty()) return;
        if(enameText.getText().toString().trim().length() > 20) return;


        // Answers
        Answers.getInstance().logSignUp(new SignUpEvent()
                .putMethod("Event " + enameText.getText().toString().trim())
                .putCustomAttribute("username", inputText.getText().toString().trim())
        );

        // Both values are stored trimmed, matching what was validated.
        Api.savePref("username", inputText.getText().toString().trim());
        Api.savePref("ename", enameText.getText().toString().trim());

        // Clears the cached names so Api reloads the newly saved ones on its next call.
        Api.eventname = "";
        Api.username = "anonym";
        // Closes the screen and returns to whichever activity started it.
        finish();
    }

    // Prevent leaving by back button
    @Override
    public void onBackPressed(){}
}
