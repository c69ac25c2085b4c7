/*
 * Part of the HR server stand-in (not the real product): the app update service that the app asks
 * at <update service>/update/check?os=&app=&build=&sdk=&store=. It answers the latest release of
 * the app for that operating system and store from updates.json (its version, download location
 * and policy: auto_update, notify_user, mandatory), or 204 when it has none. The app decides
 * whether the release is newer than its own version.
 */
package hrserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HRServerUpdates {
    private final JSONObject data;

    HRServerUpdates(JSONObject data) {
        this.data = data;
    }

    /** The releases (updates.json) as the service holds them now (tests change their versions). */
    public JSONObject getData() {
        return data;
    }

    synchronized void check(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        Map<String, String> q = HRServer.form(new ByteArrayInputStream((query == null ? "" : query).getBytes(StandardCharsets.UTF_8)));
        byte[] body = null;
        try {
            JSONArray releases = data.getJSONArray("releases");
            for (int i = 0; i < releases.length() && body == null; i++) {
                JSONObject r = releases.getJSONObject(i);
                if (r.getString("app").equals(q.get("app")) && String.valueOf(r.getInt("os")).equals(q.get("os"))
                        && String.valueOf(r.getInt("store")).equals(q.get("store")))
                    body = r.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(body == null ? 204 : 200, body == null ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (body != null)
                os.write(body);
        }
    }
}
