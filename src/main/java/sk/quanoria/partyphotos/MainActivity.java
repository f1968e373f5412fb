/*
 * Shows the event's photos in a grid filled by Api.getList, and turns camera shots, gallery picks
 * and images shared into the app into uploads. Each new image takes the same path: its EXIF
 * orientation is read, it is decoded downsampled toward 1600×1200, savebitmap writes it upright as
 * a JPEG in the cache directory, a local Item is put first in the grid, and Api.uploadImage sends
 * the saved file. The shared field mCurrentPhotoPath carries the current path between these steps
 * and survives recreation, and server answers end in loadData replacing the whole list. Shared
 * images are handled only once a user name other than anonym is stored, either at once or when the
 * login screen returns.
 */
package sk.quanoria.partyphotos;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.media.ExifInterface;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ShareEvent;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    /**
     * View holder kept as the cell's tag so that a recycled cell reuses its bound views; position
     * and item record what the cell currently shows.
     */
    class ItemHolder {
        @BindView(R.id.grid_photoitem) ImageView imageView;
        @BindView(R.id.grid_phototext) TextView nameText;
        String url;
        /**
         * -1 never matches a real position, so a fresh holder is always bound on its first
         * getView.
         */
        int position = -1;
        Item item;

        public ItemHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Adapter over the activity's photos field, which it reads on every call, so assigning a new
     * list to that field and calling notifyDataSetChanged is enough to refresh the grid.
     */
    public class ImageAdapter extends BaseAdapter {

        Context context;

        public ImageAdapter(Context wcontext) {
            this.context = wcontext;
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int i) {
            // An index past the end returns null instead of throwing.
            if (i<photos.size()) return photos.get(i);
            else return null;
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids shift whenever the list is replaced or an
            // item is inserted at the front.
            return i;
        }

        @Override
        public @NonNull View getView(int position, @Nullable View view, @NonNull ViewGroup viewGroup) {
            Item item = (Item)getItem(position);
            ItemHolder itemHolder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.grid_item, viewGroup, false);
                itemHolder = new ItemHolder(view);
                view.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) view.getTag();
            }
            // Rebinds only when the cell moves to another position or gets a different item
            // object, which avoids reloading images on repeated getView calls; items are compared
            // by identity, so a reloaded list with equal content still rebinds.
            if (itemHolder.position != position || itemHolder.item != item) {
                itemHolder.position = position;
                itemHolder.item = item;
                if (item == null || item.filename == null) {
                    itemHolder.imageView.setImageDrawable(null);
                    itemHolder.imageView.setVisibility(View.GONE);
                } else {
                    // A filename that does not start with http is a local path, as in the Item
                    // built from savebitmap's result, so the full local file is cropped to fit the
                    // cell; server items show their thumb URL instead.
                    if (!item.filename.startsWith("http")) {
                        Picasso.with(context).load(new File(item.filename)).fit().centerCrop().into(itemHolder.imageView);
                        itemHolder.imageView.setVisibility(View.VISIBLE);
                    }
                    else {
                        Picasso.with(context).load(item.thumb).into(itemHolder.imageView);
                        itemHolder.imageView.setVisibility(View.VISIBLE);
                    }
                }
                itemHolder.nameText.setText(item.uploaded_by);
            }

            return view;
        }
    }

    @BindView(R.id.main_grid) GridView mGridView;
    @BindView(R.id.main_refresh) SwipeRefreshLayout refreshLayout;

    @BindView(R.id.fab_menu) FloatingActionsMenu fab_menu;
    @BindView(R.id.fab_menu_gallery) FloatingActionButton fab_menu_gallery;
    @BindView(R.id.fab_menu_camera) FloatingActionButton fab_menu_camera;

    ImageAdapter photosadapter;
    /**
     * List behind the grid; loadData swaps in the server's list, and the upload paths insert local
     * items at index 0 until that swap.
     */
    ArrayList<Item> photos = new ArrayList<>();
    /**
     * Path or URI string of the image being handled. createImageFile overwrites it with each new
     * cache file, so after savebitmap it names the saved JPEG that gets uploaded.
     */
    String mCurrentPhotoPath;
    /**
     * True while the login screen opened from onCreate is pending, so that onResume knows to
     * process the shared intent once a name has been stored.
     */
    boolean doinglogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView so the @BindView fields and @OnClick handlers can find their
        // views.
        ButterKnife.bind(this);
        // The camera may write its photo while this activity is destroyed and recreated.
        if (savedInstanceState != null) mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setTitle("Jankove Okrúhliny");

        // Lets the grid pass nested scrolls to its parent layout.
        ViewCompat.setNestedScrollingEnabled(mGridView, true);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Guards against a position past the end of the list.
                if (i < photos.size()) {
                    Intent in = new Intent(MainActivity.this, GalleryActivity.class);
                    // The gallery screen gets the list and start index through static fields; it
                    // receives the same list object, not a copy.
                    GalleryActivity.items = photos;
                    GalleryActivity.startpos = i;
                    startActivity(in);
                }
            }
        });
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i < photos.size()) {
                    // The delete listener keeps the item picked now, so a later reload does not
                    // change which item gets deleted.
                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage("Vymazať túto fotku?")
                            .setPositiveButton("Vymazať", new ConfirmDeleteListener(MainActivity.this, photos.get(i)))
                            .setNegativeButton("Zrušiť", new DialogCancelListener(MainActivity.this))
                            .show();
                }
                // Returning true consumes the long press, so it is not also handled as a normal
                // click.
                return true;
            }
        });
        photosadapter = new ImageAdapter(this);
        mGridView.setAdapter(photosadapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        // Shows the spinner for the first load; loadData's success and failure paths turn it off.
        refreshLayout.setRefreshing(true);
        loadData();

        // The stored name defaults to anonym, which means nobody has logged in; in that case
        // sharing waits for the login screen and onResume.
        if ("anonym".equals(Api.getPref("username", "anonym"))) {
            // Intent to log in
            doinglogin = true;
            Intent in = new Intent(this, LoginActivity.class);
            startActivity(in);
        }
        else {
            handleUpload();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cleared before handleUpload so the share intent is handled only once per login return;
        // the first onResume, right after onCreate opened the login screen, has no name yet.
        if (doinglogin && !"anonym".equals(Api.getPref("username", "anonym"))) {
            doinglogin = false;
            handleUpload();
        }
        // Reloads on every resume, including right after onCreate's own load and on return from
        // the gallery or login screens.
        loadData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera output path so that onActivityResult can still find the photo after
        // recreation.
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    /**
     * Uploads images shared into the app, read from getIntent(), the intent that started this
     * activity. A multi-image send uploads each URI in turn and a single send uploads one; other
     * types and missing streams are ignored. Each upload has its own callbacks, so a batch
     * triggers one reload per image.
     */
    void handleUpload() {
        if (Intent.ACTION_SEND_MULTIPLE.equals(getIntent().getAction()) && getIntent().getType() != null) {
            if (getIntent().getType().startsWith("image/")) {
                ArrayList<Uri> imageUris = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (imageUris != null) {
                    refreshLayout.setRefreshing(true);
                    for (Uri uri : imageUris)
                        receiveImage(uri);
                }
            }
        }
        else if (Intent.ACTION_SEND.equals(getIntent().getAction()) && getIntent().getType() != null) {
            if (getIntent().getType().startsWith("image/")) {
                Uri selectedimg = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
                if (selectedimg!=null) {
                    refreshLayout.setRefreshing(true);
                    receiveImage(selectedimg);
                }
            }
        }
    }

    /**
     * Turns one shared content URI into a local, upright, downsampled JPEG, adds it to the front
     * of the grid and uploads it. The URI is opened three times: for EXIF, for the size-only
     * decode and for the full decode. A missing file, or an I/O or decode failure before the save,
     * is logged and skips the add and the upload, but the adapter is still notified.
     */
    private void receiveImage(Uri selectedimg) {
        mCurrentPhotoPath = selectedimg.toString();

        try {
            ParcelFileDescriptor parcelFileDescriptor =
                    getContentResolver().openFileDescriptor(selectedimg, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            FileInputStream fis = new FileInputStream(fileDescriptor);
            // Stays 0 if EXIF can't be read, and savebitmap treats 0 as no rotation.
            int orientation = 0;
            try {
                ExifInterface ei = new ExifInterface(fis);
                orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                Log.d("exif", "orientation "+orientation);
                fis.close();
            } catch (IOException e) {
                // ignore
            }
            try {
                // The EXIF read has consumed (and its close closed) the descriptor, so the bounds
                // pass reads a fresh one.
                parcelFileDescriptor.close();
                parcelFileDescriptor = getContentResolver().openFileDescriptor(selectedimg, "r");
                fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                // First decode with inJustDecodeBounds=true to check dimensions
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                bmOptions.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, the call returns null and only fills outWidth and
                // outHeight.
                Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, bmOptions);
                Log.d("bitmap", "decodeFileDescriptor options");

                int photoW = bmOptions.outWidth;
                int photoH = bmOptions.outHeight;

                // Determine how much to scale down the image
                int scaleFactor = Math.min(photoW / 1600, photoH / 1200);

                // Decode the image downsampled by the scale factor
                bmOptions.inJustDecodeBounds = false;
                // Integer division: 4000×3000 gives min(2, 2) = 2 and a 2000×1500 decode, while an
                // image under 1600 wide or 1200 high gives 0, which BitmapFactory treats as 1,
                // meaning full size.
                bmOptions.inSampleSize = scaleFactor;
                bmOptions.inPurgeable = true;

                // The descriptor is reopened because the bounds pass has already read from the
                // stream, so the full decode needs a fresh position at the start.
                parcelFileDescriptor.close();
                parcelFileDescriptor =
                        getContentResolver().openFileDescriptor(selectedimg, "r");
                fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, bmOptions);
                Log.d("bitmap", "create decodeFileDescriptor");
                parcelFileDescriptor.close();
                // Content that is not a decodable image is skipped, not saved or uploaded.
                if (bitmap == null) throw new IOException("cannot decode " + selectedimg);

                // savebitmap rotates the pixels, writes the cache JPEG and recycles the bitmap it
                // is given.
                String loc = savebitmap(bitmap, false, orientation);
                bitmap.recycle();
                Log.d("bitmap", "recycle 3");
                Log.d("bitmap", "photos: "+photos.size());
                // Index 0 puts the new photo first; it shows from its local file until the server
                // list replaces it.
                photos.add(0, new Item(loc));
                Log.d("bitmap", "photos: "+photos.size());

                // The indefinite snackbar stays until an upload callback shows its own snackbar,
                // which replaces it.
                Snackbar.make(mGridView, "Uploadujem fotku...", Snackbar.LENGTH_INDEFINITE).show();
                // mCurrentPhotoPath now names the JPEG that savebitmap wrote, not the shared URI.
                Api.uploadImage(mCurrentPhotoPath, new Callback<Api.ApiResponse<ArrayList<String>>>() {
                    @Override
                    public void onResponse(Call<Api.ApiResponse<ArrayList<String>>> call, Response<Api.ApiResponse<ArrayList<String>>> response) {
                        Log.d("upload", "response "+String.valueOf(response.body()));
                        Snackbar.make(mGridView, "Uploadnuté...", Snackbar.LENGTH_SHORT).show();
                        // Both outcomes reload, so the local item is replaced by the server list
                        // either way.
                        refreshLayout.setRefreshing(true);
                        loadData();
                    }

                    @Override
                    public void onFailure(Call<Api.ApiResponse<ArrayList<String>>> call, Throwable t) {
                        Log.d("upload", "failure", t);
                        Snackbar.make(mGridView, "Chyba pri odosielaní...", Snackbar.LENGTH_LONG).show();
                        refreshLayout.setRefreshing(true);
                        loadData();
                    }
                });

                // Logs an analytics share event tagged Share, with the current user and event
                // names.
                Answers.getInstance().logShare(new ShareEvent()
                        .putMethod("Share")
                        .putContentName("Share Photo")
                        .putContentType("photo")
                        .putCustomAttribute("username", Api.username)
                        .putCustomAttribute("event", Api.eventname));
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        photosadapter.notifyDataSetChanged();
    }

    /**
     * Creates a uniquely named empty .jpg in the app cache directory; createTempFile adds random
     * digits after the timestamp prefix, so two calls in the same second don't clash. As a side
     * effect it points mCurrentPhotoPath at the new file, which both the camera launch and
     * savebitmap's callers depend on.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getCacheDir();
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path of the new file
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Asks for the CAMERA permission first; request code 101 brings the answer back through
     * onRequestPermissionsResult, which calls this method again on a grant. With permission, it
     * creates the output file and starts the camera with request code 5, which onActivityResult
     * matches. Nothing happens if no camera app resolves or the file can't be created.
     */
    @OnClick(R.id.fab_menu_camera) public void onCameraClick(View view) {
        fab_menu.collapse();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 101);
        }
        else {
            // Launch the camera's main view
            Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (camera_intent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    Log.w("photo", "error", ex);
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The content URI lets the camera app write into the cache file; getUriForFile
                    // throws if the authority or the cache directory isn't covered by the app's
                    // FileProvider setup.
                    Uri photoURI = FileProvider.getUriForFile(this, "sk.quanoria.partyphotos.fileprovider", photoFile);
                    camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(camera_intent, 5);
                }
            }
        }
    }

    /**
     * Opens a picker for any image type; request code 4 routes the chosen URI to onActivityResult.
     */
    @OnClick(R.id.fab_menu_gallery) public void onGalleryClick(View view) {
        fab_menu.collapse();
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, 4);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request uses code 101; a denial shows a snackbar instead of asking
        // again.
        if (requestCode==101) {
            if (grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED)
                onCameraClick(fab_menu_camera);
            else {
                Snackbar.make(fab_menu, "Bez fotoaparátu sa fotiť nedá", Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Cancelled results are ignored. Code 5 handles the camera shot written to mCurrentPhotoPath,
     * and code 4 the picked image URI carried in data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Camera path: scalePhoto downsamples the full photo at mCurrentPhotoPath, its EXIF
            // orientation is read from the same file, and it is then saved upright to a new cache
            // file, whose path becomes mCurrentPhotoPath and is uploaded. Only a successful upload
            // reloads the list.
            if (requestCode == 5) {
                Log.e("Image Name", mCurrentPhotoPath);

                Bitmap bitmap = scalePhoto();

                int orientation = 0;
                try {
                    // EXIF is read from the camera's original file, because the decoded bitmap
                    // carries no metadata.
                    ExifInterface ei = new ExifInterface(mCurrentPhotoPath);
                    orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    Log.d("exif", "orientation "+orientation);
                } catch (IOException e) {
                    // ignore
                }
                String loc = savebitmap(bitmap, false, orientation);

                photos.add(0, new Item(loc));
                bitmap.recycle();
                Log.d("bitmap", "recycle 5");
                photosadapter.notifyDataSetChanged();

                Snackbar.make(mGridView, "Uploadujem fotku...", Snackbar.LENGTH_INDEFINITE).show();
                Api.uploadImage(mCurrentPhotoPath, new Callback<Api.ApiResponse<ArrayList<String>>>() {
                    @Override
                    public void onResponse(Call<Api.ApiResponse<ArrayList<String>>> call, Response<Api.ApiResponse<ArrayList<String>>> response) {
                        Log.d("upload", "response "+String.valueOf(response.body()));
                        Snackbar.make(mGridView, "Uploadnuté...", Snackbar.LENGTH_SHORT).show();
                        loadData();
                    }

                    @Override
                    public void onFailure(Call<Api.ApiResponse<ArrayList<String>>> call, Throwable t) {
                        Log.d("upload", "failure", t);
                        Snackbar.make(mGridView, "Chyba pri odosielaní...", Snackbar.LENGTH_LONG).show();
                    }
                });

                Answers.getInstance().logShare(new ShareEvent()
                        .putMethod("Camera")
                        .putContentName("Share Photo")
                        .putContentType("photo")
                        .putCustomAttribute("username", Api.username)
                        .putCustomAttribute("event", Api.eventname));
            }
            // Gallery path, the same as receiveImage for the returned URI, except that a failed
            // upload does not reload the list.
            if (requestCode == 4) {
                Uri selectedimg = data.getData();
                mCurrentPhotoPath = selectedimg.toString();

                try {
                    ParcelFileDescriptor parcelFileDescriptor =
                            getContentResolver().openFileDescriptor(selectedimg, "r");
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    FileInputStream fis = new FileInputStream(fileDescriptor);
                    int orientation = 0;
                    try {
                        ExifInterface ei = new ExifInterface(fis);
                        orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                        Log.d("exif", "orientation "+orientation);
                        fis.close();
                    } catch (IOException e) {
                        // ignore
                    }
                    try {
                        parcelFileDescriptor.close();
                        parcelFileDescriptor = getContentResolver().openFileDescriptor(selectedimg, "r");
                        fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                        // First decode with inJustDecodeBounds=true to check dimensions
                        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                        bmOptions.inJustDecodeBounds = true;
                        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, bmOptions);
                        Log.d("bitmap", "decodeFileDescriptor options");

                        int photoW = bmOptions.outWidth;
                        int photoH = bmOptions.outHeight;

                        // Determine how much to scale down the image
                        int scaleFactor = Math.min(photoW / 1600, photoH / 1200);

                        // Decode the image downsampled by the scale factor
                        bmOptions.inJustDecodeBounds = false;
                        // Same integer sampling as receiveImage: a side under its target gives 0,
                        // which decodes at full size.
                        bmOptions.inSampleSize = scaleFactor;
                        bmOptions.inPurgeable = true;

                        parcelFileDescriptor.close();
                        parcelFileDescriptor =
                                getContentResolver().openFileDescriptor(selectedimg, "r");
                        fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                        bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, bmOptions);
                        Log.d("bitmap", "create decodeFileDescriptor");
                        parcelFileDescriptor.close();
                        if (bitmap == null) throw new IOException("cannot decode " + selectedimg);

                        String loc = savebitmap(bitmap, false, orientation);
                        bitmap.recycle();
                        Log.d("bitmap", "recycle 3");
                        photos.add(0, new Item(loc));

                        Snackbar.make(mGridView, "Uploadujem fotku...", Snackbar.LENGTH_INDEFINITE).show();
                        Api.uploadImage(mCurrentPhotoPath, new Callback<Api.ApiResponse<ArrayList<String>>>() {
                            @Override
                            public void onResponse(Call<Api.ApiResponse<ArrayList<String>>> call, Response<Api.ApiResponse<ArrayList<String>>> response) {
                                Log.d("upload", "response "+String.valueOf(response.body()));
                                Snackbar.make(mGridView, "Uploadnuté...", Snackbar.LENGTH_SHORT).show();
                                loadData();
                            }

                            @Override
                            public void onFailure(Call<Api.ApiResponse<ArrayList<String>>> call, Throwable t) {
                                Log.d("upload", "failure", t);
                                Snackbar.make(mGridView, "Chyba pri odosielaní...", Snackbar.LENGTH_LONG).show();
                            }
                        });

                        Snackbar.make(mGridView, "Uploadujem fotku...", Snackbar.LENGTH_INDEFINITE).show();
                        Answers.getInstance().logShare(new ShareEvent()
                                .putMethod("Gallery")
                                .putContentName("Share Photo")
                                .putContentType("photo")
                                .putCustomAttribute("username", Api.username)
                                .putCustomAttribute("event", Api.eventname));
                    }
                    catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                photosadapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Writes a bitmap to a fresh cache JPEG at quality 95, turned to match the EXIF orientation,
     * and returns its absolute path, or null on any exception. ROTATE_90, ROTATE_180 and
     * ROTATE_270 rotate clockwise by that many degrees; every other value, flips and undefined
     * included, leaves the pixels as they are. The JPEG is written without EXIF, so the rotation
     * has to be applied to the pixels. The input bitmap is recycled on success.
     */
    private String savebitmap(Bitmap bitmap, Boolean resize, int orientation) {

        try {
            // Create an image file name
            File file = createImageFile();

            float angle = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90f;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180f;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270f;
                    break;
                default:
                    break;
            }

            FileOutputStream outputStream = new FileOutputStream(file);

            if (angle > 0) {
                Matrix m = new Matrix();
                m.postRotate(angle);
                Log.d("bitmap", "create 2");
                // Rotating by 90 or 270 swaps the sides, so a 1600×1200 bitmap becomes 1200×1600;
                // filter=true smooths the resampling.
                Bitmap out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                out.compress(Bitmap.CompressFormat.JPEG, 95, outputStream);
                out.recycle();
                Log.d("bitmap", "recycle2");
            }
            else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, outputStream);
            }
            outputStream.flush();
            outputStream.close();
            bitmap.recycle();
            Log.d("bitmap", "recycle");

            return file.getAbsolutePath();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Decodes the photo at mCurrentPhotoPath downsampled toward 1600×1200. A size-only pass reads
     * the bounds, then the full decode uses the integer ratio: 4032×3024 gives min(2, 2) = 2,
     * about 2016×1512. A file smaller than the target gives 0 and decodes at full size.
     */
    private Bitmap scalePhoto() {
        int targetW = 1600;
        int targetH = 1200;

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        Log.d("bitmap", "decodeFile options");
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;
        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

        // Decode the image downsampled by the scale factor
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;


        Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        Log.d("bitmap", "create decodeFile");
        return bitmap;
    }


    /**
     * Returns a new rotated copy and leaves source unchanged; savebitmap applies the same
     * transform inline.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }


    /**
     * Fetches the whole list from Api.getList. A successful reply with a body replaces photos with
     * the server's data, which also drops any local items inserted at the front. A network failure
     * stops the spinner and shows a snackbar, and the old list stays.
     */
    void loadData() {
        Api.getList(new Callback<Api.ApiResponse<ArrayList<Item>>>() {
            @Override
            public void onResponse(Call<Api.ApiResponse<ArrayList<Item>>> call, Response<Api.ApiResponse<ArrayList<Item>>> response) {
                Log.d("api", "got response");
                if (response.errorBody()==null && response.body()!=null) {
                    photos = response.body().data;
                    photosadapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<Api.ApiResponse<ArrayList<Item>>> call, Throwable t) {
                refreshLayout.setRefreshing(false);
                Log.w("api", "failed", t);
                Snackbar.make(refreshLayout, "chyba pripojenia", Snackbar.LENGTH_LONG).show();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        boolean retval = true;
        // The settings item reopens the login screen; doinglogin is not set here, so returning
        // from it only reloads the list in onResume.
        if (id == R.id.action_settings) {
            Intent in = new Intent(this, LoginActivity.class);
            startActivity(in);
        }
        else {
            retval = super.onOptionsItemSelected(item);
        }
        return retval;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
        // Refreshes the cells and forces a new layout so the grid fits the new screen size.
        photosadapter.notifyDataSetChanged();
        mGridView.requestLayout();
    }
}
