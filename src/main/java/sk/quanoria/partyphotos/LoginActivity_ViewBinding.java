/*
 * Butter Knife binding for LoginActivity: the constructor fills the activity's three view fields
 * from the layout and routes submit-button clicks to saveName. It keeps the button in submitView
 * so that unbind can detach the listener later. unbind nulls every bound field and the listener;
 * calling it a second time throws because target is already null.
 */
package sk.quanoria.partyphotos;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  private View submitView;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.inputText = Utils.findRequiredViewAsType(source, R.id.login_input, "field 'inputText'", EditText.class);
    // The required-view lookup throws if the layout lacks login_submit.
    View view = Utils.findRequiredView(source, R.id.login_submit, "field 'submitBtn' and method 'saveName'");
    target.submitBtn = Utils.castView(view, R.id.login_submit, "field 'submitBtn'", Button.class);
    submitView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not run saveName
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveName(v);
      }
    });
    target.enameText = Utils.findRequiredViewAsType(source, R.id.login_ename_input, "field 'enameText'", EditText.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.inputText = null;
    target.submitBtn = null;
    target.enameText = null;

    // Detaching the listener releases the reference the anonymous listener holds on the activity.
    submitView.setOnClickListener(null);
    submitView = null;

    this.target = null;
  }
}
