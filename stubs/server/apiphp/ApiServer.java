package apiphp;

import com.google.gson.Gson;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server script api.php, written from Api.RetroAPI and Item. Every call is
 * a POST to /api.php with the action in the query, answered as {"success","message","data"}:
 * upload keeps the photo sent as "photo_upload" for the event, list gives an event's photos newest
 * first with http URLs that this server serves under /photos/, delelelelete removes one by id.
 * It keeps the photos in memory and listens on loopback, on the port its caller gives (0: any).
 */
public class ApiServer extends NanoHTTPD {

    static class Photo {
        String id, filename, thumb, uploaded_by, captured;
        transient String event;
        transient byte[] data;
    }

    private final Map<String, Photo> photos = new LinkedHashMap<>();
    private int lastId = 0;

    public ApiServer(int port) {
        super("127.0.0.1", port);
    }

    /** The base URL that Api.API_URL takes. */
    public String url() {
        return "http://127.0.0.1:" + getListeningPort() + "/";
    }

    @Override
    public synchronized Response serve(IHTTPSession session) {
        if (session.getUri().startsWith("/photos/")) {
            Photo photo = photos.get(session.getUri().replaceAll("^/photos/|\\.jpg$", ""));
            if (photo == null) return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "");
            return newFixedLengthResponse(Response.Status.OK, "image/jpeg",
                    new ByteArrayInputStream(photo.data), photo.data.length);
        }
        Map<String, String> files = new HashMap<>();
        try {
            session.parseBody(files);
            Map<String, String> query = session.getParms();
            switch (String.valueOf(query.get("action"))) {
                case "list":
                    List<Photo> list = new ArrayList<>();
                    for (Photo photo : photos.values()) {
                        if (photo.event.equals(query.get("name"))) list.add(0, photo);
                    }
                    return answer(true, "", list);
                case "upload":
                    Photo photo = new Photo();
                    photo.id = String.valueOf(++lastId);
                    photo.filename = photo.thumb = url() + "photos/" + photo.id + ".jpg";
                    photo.uploaded_by = query.get("uploaded_by");
                    photo.event = query.get("name");
                    photo.captured = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    photo.data = Files.readAllBytes(Paths.get(files.get("photo_upload")));
                    photos.put(photo.id, photo);
                    return answer(true, "", List.of(photo.id));
                case "delelelelete":
                    if (photos.remove(query.get("id")) == null) return answer(false, "Fotka neexistuje", List.of());
                    return answer(true, "", List.of());
                default:
                    return answer(false, "Neznáma akcia", List.of());
            }
        } catch (Exception e) {
            return answer(false, String.valueOf(e), List.of());
        }
    }

    private Response answer(boolean success, String message, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", success);
        body.put("message", message);
        body.put("data", data);
        return newFixedLengthResponse(Response.Status.OK, "application/json", new Gson().toJson(body));
    }
}
