/*
 * Butter Knife binding for CameraFragment: the constructor looks up the view with id camera inside
 * the source view and assigns it to the fragment's cameraView field, and unbind clears that field
 * again.
 */
package sk.quanoria.partyphotos;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.otaliastudios.cameraview.CameraView;

public class CameraFragment_ViewBinding<T extends CameraFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CameraFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if no view with this id exists or if it is not a CameraView.
    target.cameraView = Utils.findRequiredViewAsType(source, R.id.camera, "field 'cameraView'", CameraView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cameraView = null;

    this.target = null;
  }
}
