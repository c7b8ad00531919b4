/* The stand-in server's routes for this part (see StubServer). */
package stubs.server;

class DeviceRoutes {
    static void register(StubServer server) {
    }
}
