/*
 * Stand-in: part of the replacement backend (see StubServer), the event agent's collector. It
 * takes the agent's uploads ({"head":..,"data":[entries]}, sent as plain text) and keeps them.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CollectorEndpoints {

    public static final String PATH = "/tagent/collect";
    /** every upload taken, oldest first */
    public static final List<JSONObject> uploads = Collections.synchronizedList(new ArrayList<JSONObject>());

    private CollectorEndpoints() {
    }

    static void register(StubServer server) {
        server.route(PATH, call -> {
            JSONObject upload = call.json();
            JSONArray data = upload.optJSONArray("data");
            if (!upload.has("head") || data == null || data.length() == 0) {
                return StubServer.Reply.plain(400, "application/json", "{\"code\":400,\"msg\":\"no entries\"}");
            }
            uploads.add(upload);
            return StubServer.Reply.plain(200, "application/json", "{\"code\":200,\"count\":" + data.length() + "}");
        });
    }
}
