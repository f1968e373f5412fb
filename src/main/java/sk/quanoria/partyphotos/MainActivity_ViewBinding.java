/*
 * Butter Knife binding for MainActivity: the constructor assigns the grid, the floating action
 * menu, its camera and gallery buttons and the swipe-refresh layout to the activity's fields. Each
 * required lookup throws if the id is missing or has the wrong type. Clicks on the two buttons
 * pass through debouncing listeners to onCameraClick and onGalleryClick. Both button views are
 * kept in their own fields so unbind can remove the listeners after nulling every target field. A
 * second unbind throws because target is already cleared.
 */
package sk.quanoria.partyphotos;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  private View cameraButtonView;
  private View galleryButtonView;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mGridView = Utils.findRequiredViewAsType(source, R.id.main_grid, "field 'mGridView'", GridView.class);
    target.fab_menu = Utils.findRequiredViewAsType(source, R.id.fab_menu, "field 'fab_menu'", FloatingActionsMenu.class);
    // The error text names both the field and the method, since this one view serves the camera
    // button field and the click handler.
    View view = Utils.findRequiredView(source, R.id.fab_menu_camera, "field 'fab_menu_camera' and method 'onCameraClick'");
    target.fab_menu_camera = Utils.castView(view, R.id.fab_menu_camera, "field 'fab_menu_camera'", FloatingActionButton.class);
    cameraButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCameraClick(v);
      }
    });
    // The local view variable is reused for the gallery button, so the camera view is only
    // reachable through cameraButtonView from here on.
    view = Utils.findRequiredView(source, R.id.fab_menu_gallery, "field 'fab_menu_gallery' and method 'onGalleryClick'");
    target.fab_menu_gallery = Utils.castView(view, R.id.fab_menu_gallery, "field 'fab_menu_gallery'", FloatingActionButton.class);
    galleryButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGalleryClick(v);
      }
    });
    // The refresh layout is only assigned here; no listener is attached to it by this binding.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.main_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mGridView = null;
    target.fab_menu = null;
    target.fab_menu_camera = null;
    target.fab_menu_gallery = null;
    target.refreshLayout = null;

    // Clearing the listeners drops the references the anonymous listeners hold on the activity.
    cameraButtonView.setOnClickListener(null);
    cameraButtonView = null;
    galleryButtonView.setOnClickListener(null);
    galleryButtonView = null;

    this.target = null;
  }
}
