/*
 * Wraps the photo server's HTTP endpoints in static helpers that take a Retrofit callback and
 * enqueue the request asynchronously, with Gson parsing each JSON body into an ApiResponse. One
 * Retrofit instance and its RetroAPI proxy are built lazily and kept in static fields shared by
 * every call. The event and uploader names are cached in static fields and refilled from the
 * default SharedPreferences when they still hold their starting values. The preference helpers get
 * their Context from App.getApp(), so App.onCreate must have run first.
 */
package sk.quanoria.partyphotos;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public class Api {

    public static String username = "anonym";
    public static String eventname = "";
    /**
     * Read only when initRetrofit builds the client, so changing it afterwards does not affect the
     * existing instance.
     */
    public static String API_URL = "https://party.example/";

    /**
     * Doubles as the initialization flag: non-null means apiservice has been created too.
     */
    public static Retrofit retrofit;
    public static RetroAPI apiservice;

    // Constructor
    public Api(){
    }

    /**
     * Builds the client on the first call; every later call returns at the null check and reuses
     * it.
     */
    private static void initRetrofit(){

        // Exit if already initialized
        if(retrofit != null) return;

        // Retrofit logging
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs the headers and full bodies of every request and response.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // OkHTTP client
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(loggingInterceptor);

        // Endpoint paths begin with "/", so they resolve against the host root of this base URL.
        retrofit = new Retrofit.Builder()
                .baseUrl(API_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build()).build();

        // Init Retrofit :)
        apiservice = retrofit.create(RetroAPI.class);
    }

    // List action
    public static void getList(Callback<ApiResponse<ArrayList<Item>>> handler) {
        initRetrofit();

        // Falls back to the saved "ename" preference, or "event" if none was saved, the first time
        // the cache is empty.
        if(eventname.isEmpty()) eventname = getPref("ename","event");
        apiservice.list(eventname).enqueue(handler);
    }


    // Delete action
    public static void delete(String itemid, Callback<ApiResponse<ArrayList<String>>> handler) {
        if(eventname.isEmpty()) eventname = getPref("ename","event");
        apiservice.delete(itemid).enqueue(handler);
    }

    // Upload action
    public static void uploadImage(String filename, Callback<ApiResponse<ArrayList<String>>> handler){
        initRetrofit();

        // Create a file object using file path
        File file = new File(filename);

        // Sends the photo as form field "photo_upload" under the file's own name; the file is read
        // when the body is written, so it must still exist when the queued call runs.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData(
                "photo_upload",
                file.getName(),
                RequestBody.create(MediaType.parse("image/*"), file)
        );

        // Username
        if(username == "anonym") username = getPref("username", "anonym");
        if(eventname.isEmpty()) eventname = getPref("ename","event");

        // Uploader and event go as query parameters, while the photo travels in the multipart
        // body.
        apiservice.upload(username, eventname, filePart).enqueue(handler);
    }

    // API Remote repository
    public interface RetroAPI {
        @POST("/api.php?action=list&security=YOUR_API_SECRET")
        Call<ApiResponse<ArrayList<Item>>> list(@Query("name") String eventname);

        @POST("/api.php?action=delelelelete&security=YOUR_API_SECRET")
        Call<ApiResponse<ArrayList<String>>> delete(@Query("id") String itemid);

        @Multipart
        @POST("/api.php?action=upload&security=YOUR_API_SECRET")
        Call<ApiResponse<ArrayList<String>>> upload(
                @Query("uploaded_by") String uploadedBy,
                @Query("name") String eventName,
                @Part MultipartBody.Part file
        );
    }

    // Class JSON API Response pattern
    public class ApiResponse<T>{
        public Boolean success = true;
        public String message = "";
        /**
         * Its type comes from the Call's type argument, for example a list of Item for the list
         * endpoint.
         */
        public T data;
    }

    // Preferences
    public static void savePref(String key, int value){
        SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        SharedPreferences.Editor e = getPrefs.edit();
        e.putInt(key, value);
        // commit writes to storage synchronously on the calling thread and returns only after the
        // write finishes.
        e.commit();
    }

    public static void savePref(String key, String value) {
        SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        SharedPreferences.Editor e = getPrefs.edit();
        e.putString(key, value);
        e.commit();
    }

    public static void savePref(String key, Boolean value) {
        SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        SharedPreferences.Editor e = getPrefs.edit();
        e.putBoolean(key, value);
        e.commit();
    }

    /**
     * SharedPreferences throws ClassCastException if the key was stored with a different type than
     * the overload being read.
     */
    public static int getPref(String key, int defaultValue) {
        SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        return getPrefs.getInt(key, defaultValue);
    }

    public static String getPref(String key, String defaultValue) {
        SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        return getPrefs.getString(key, defaultValue);
    }

    public static Boolean getPref(String key, Boolean defaultValue) {
        SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(App.getApp());
        return getPrefs.getBoolean(key, defaultValue);
    }

}
