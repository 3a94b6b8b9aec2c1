/*
 * Stand-in: part of the replacement backend (see StubServer), the endpoints of one area.
 */
package stubserver;

final class AntiAddictionEndpoints {

    private AntiAddictionEndpoints() {
    }

    static void register(StubServer server) {
    }
}
