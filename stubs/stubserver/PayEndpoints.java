/*
 * Stand-in: part of the replacement backend (see StubServer), the endpoints of one area.
 */
package stubserver;

final class PayEndpoints {

    private PayEndpoints() {
    }

    static void register(StubServer server) {
    }
}
