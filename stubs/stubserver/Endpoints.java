package stubserver;

/**
 * The endpoints of the stand-in server, one line each: every area of the app that talks to a server it
 * can't reach here adds its handlers in a class of this package and registers them here.
 */
final class Endpoints {
    private Endpoints() {
    }

    static void register(StubServer server) {
        FeedbackEndpoints.register(server);
        CloudConfigEndpoints.register(server);
        ListenEndpoints.register(server);
    }
}
