/*
 * Stand-in: part of the replacement backend (see StubServer), the endpoints of one area.
 */
package stubserver;

final class PageEndpoints {

    private PageEndpoints() {
    }

    static void register(StubServer server) {
    }
}
