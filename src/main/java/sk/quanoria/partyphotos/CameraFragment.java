/*
 * Inflates the camera layout and fills the cameraView field through ButterKnife, so the field
 * stays null until onCreateView runs.
 */
package sk.quanoria.partyphotos;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.otaliastudios.cameraview.CameraView;

/**
 * Camera preview screen; CameraFragment_ViewBinding binds its camera view.
 */
public class CameraFragment extends Fragment {

    @BindView(R.id.camera) CameraView cameraView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching to the fragment manager; the container only supplies
        // layout parameters.
        View view = inflater.inflate(R.layout.fragment_camera, container, false);
        ButterKnife.bind(this, view);
        return view;
    }
}
