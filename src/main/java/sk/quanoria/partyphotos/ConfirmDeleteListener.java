/*
 * Handles the positive button of the delete-photo dialog. It asks Api to delete the chosen item by
 * its id, and once the server sends any reply the activity reloads the grid from the server. A
 * network failure only shows a short snackbar and leaves the grid as it was.
 */
package sk.quanoria.partyphotos;

import android.content.DialogInterface;
import android.support.design.widget.Snackbar;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final Item item;
    ConfirmDeleteListener(MainActivity activity, Item item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Api.delete(item.id, new Callback<Api.ApiResponse<ArrayList<String>>>() {
            @Override
            public void onResponse(Call<Api.ApiResponse<ArrayList<String>>> call, Response<Api.ApiResponse<ArrayList<String>>> response) {
                // onResponse fires for every HTTP reply, error statuses included, so the grid is
                // reloaded whatever the server decided.
                activity.loadData();
            }

            @Override
            public void onFailure(Call<Api.ApiResponse<ArrayList<String>>> call, Throwable t) {
                Snackbar.make(activity.mGridView, "Chyba pripojenia", Snackbar.LENGTH_SHORT).show();
            }
        });
    }
}
