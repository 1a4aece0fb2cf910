package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/** The home screen's paths: roll images, article pages and details, images, the app's version,
 *  the bulletin and its image, the share page and the APK download. */
public final class HomeApi {
    static final String ROLL_IMAGES = "rollImages";
    static final String ARTICLES = "articles";
    static final String IMAGES = "images";
    static final String VERSIONS = "versions";
    static final String BULLETINS = "bulletins";
    /** Fields an article row shows in a list; the body comes with the detail only. */
    private static final String[] LIST_FIELDS = {"atcid", "title", "abstracts", "coverPicture", "homeStyle", "publishTime"};

    private HomeApi() {
    }

    static void register(StubServer server, Store store) {
        // data: [{"id", "imageName"}], in their order
        server.route("home/rollImages", request -> Store.toArray(store.all(ROLL_IMAGES)));

        // start: 1-based position of the first article ("0" or none: the first), count: page
        // size (10 when none); data: [{"atcid","title","abstracts","coverPicture","homeStyle",
        // "publishTime"}], newest first, [] past the end
        server.route("article/list", request -> {
            int start = Math.max(1, request.intParam("start", 1));
            int count = Math.max(1, request.intParam("count", 10));
            List<JSONObject> articles = store.all(ARTICLES);
            articles.sort((a, b) -> Long.compare(b.optLong("publishTime"), a.optLong("publishTime")));
            JSONArray page = new JSONArray();
            for (int i = start - 1; i < articles.size() && i < start - 1 + count; i++) {
                JSONObject row = articles.get(i);
                JSONObject item = new JSONObject();
                for (String field : LIST_FIELDS) {
                    item.put(field, row.opt(field));
                }
                page.put(item);
            }
            return page;
        });

        // atcid (the older version sends atcId); data: {"atcid","title","publishTime","content","bodyPicture",...}
        server.route("article/detail", request -> {
            String atcid = request.param("atcId") != null ? request.param("atcId") : request.require("atcid", "No article given");
            JSONObject article = store.find(ARTICLES, "atcid", atcid);
            if (article == null) {
                throw new ApiException(1, "The article does not exist");
            }
            return new JSONObject(article.toString());
        });

        // GET image?imageName=NAME: an uploaded file of that name, else a placeholder picture
        // of the images table
        server.route("image", request -> image(store, request.param("imageName")));
        server.route("bulletin/image", request -> image(store, request.param("imageName")));

        // platform ("android"); data: {"platform","latestVersion","minVersion","description"}
        // of the newest release for the platform, or null
        server.route("app/version", request -> {
            JSONObject newest = null;
            for (JSONObject version : store.findAll(VERSIONS, "platform", request.param("platform", "android"))) {
                if (newest == null || version.optLong("versionCode") > newest.optLong("versionCode")) {
                    newest = version;
                }
            }
            return newest == null ? null : new JSONObject(newest.toString());
        });

        // buid (the last bulletin the client showed), clientInfo, platform; data: the newest
        // bulletin for the platform {"buid","title","imageName","publishTime"}, or null when
        // there is none or the client has shown it
        server.route("bulletin/query", request -> {
            JSONObject newest = newestBulletin(store, request.param("platform", "android"), request.param("buid"));
            return newest == null ? null : new JSONObject(newest.toString());
        });

        // the page a share links to
        server.route("app/share", request -> new StubServer.Bytes("text/html; charset=utf-8",
                "<html><body><h1>Dictionary and translation</h1><p><a href=\"download/app_android.apk\">Download the app</a></p></body></html>"
                        .getBytes(StandardCharsets.UTF_8)));

        // GET: the newest release's package (a small placeholder archive)
        byte[] apk = apk();
        server.file("download/app_android.apk", "application/vnd.android.package-archive", apk);
    }

    /** The newest bulletin for the platform (or for "all"), or null when there is none or it is
     *  the one the client showed last (shown: its buid). */
    static JSONObject newestBulletin(Store store, String platform, String shown) {
        JSONObject newest = null;
        for (JSONObject bulletin : store.all(BULLETINS)) {
            String target = bulletin.optString("platform", "all");
            if ((target.equals("all") || target.equals(platform))
                    && (newest == null || bulletin.optLong("publishTime") > newest.optLong("publishTime"))) {
                newest = bulletin;
            }
        }
        return newest == null || newest.optString("buid").equals(shown) ? null : newest;
    }

    private static StubServer.Bytes image(Store store, String name) {
        if (name == null || name.isEmpty()) {
            throw new ApiException(1, "No image given");
        }
        byte[] bytes = store.getFile(name);
        if (bytes == null) {
            JSONObject image = store.find(IMAGES, "name", name);
            if (image == null) {
                throw new ApiException(1, "No such image: " + name);
            }
            bytes = Png.solid(image.optInt("width", 64), image.optInt("height", 48),
                    Integer.parseInt(image.optString("color", "9E9E9E"), 16));
            store.putFile(name, bytes);
        }
        return new StubServer.Bytes("image/png", bytes);
    }

    /** A tiny archive in the shape of an APK (a zip with a manifest entry); it carries no code. */
    private static byte[] apk() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write("placeholder package of the stand-in server".getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
