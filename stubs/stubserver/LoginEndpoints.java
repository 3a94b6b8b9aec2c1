/*
 * Stand-in: part of the replacement backend (see StubServer), the endpoints of one area.
 */
package stubserver;

final class LoginEndpoints {

    private LoginEndpoints() {
    }

    static void register(StubServer server) {
    }
}
