/*
 * Stand-in: part of the replacement backend (see StubServer), the endpoints of one area.
 */
package stubserver;

import org.json.JSONObject;

final class Gateway {

    /** Answers a POST with the body it read (decrypted), under the code the body asks for (200 by default). */
    static final String ECHO_PATH = "/base/echo";

    private Gateway() {
    }

    static void register(StubServer server) {
        server.route(ECHO_PATH, call -> {
            JSONObject body = call.json();
            return StubServer.Reply.result(body.optInt("code", 200), "echo", body);
        });
    }
}
