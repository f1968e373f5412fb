/*
 * Fills ItemHolder's image and caption fields by view id from an inflated grid cell, and clears
 * them again in unbind. findRequiredViewAsType throws if a view is missing or has the wrong type.
 * unbind works once; after the target is cleared, a second call throws.
 */
package sk.quanoria.partyphotos;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity$ItemHolder_ViewBinding<T extends MainActivity.ItemHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MainActivity$ItemHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.grid_photoitem, "field 'imageView'", ImageView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.grid_phototext, "field 'nameText'", TextView.class);
  }

  @CallSuper @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageView = null;
    target.nameText = null;

    this.target = null;
  }
}
