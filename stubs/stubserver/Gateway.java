/*
 * Stand-in: part of the replacement backend (see StubServer), the endpoints of one area.
 */
package stubserver;

final class Gateway {

    private Gateway() {
    }

    static void register(StubServer server) {
    }
}
