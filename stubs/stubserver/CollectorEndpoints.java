/*
 * Stand-in: part of the replacement backend (see StubServer), the endpoints of one area.
 */
package stubserver;

final class CollectorEndpoints {

    private CollectorEndpoints() {
    }

    static void register(StubServer server) {
    }
}
