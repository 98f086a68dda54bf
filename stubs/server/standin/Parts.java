/*
 * The stand-in server's routes, one class a part of the app.
 */
package standin;

class Parts {
    static void register(Server server) {
        AccountRoutes.register(server);
        SelritoRoutes.register(server);
        SylevexRoutes.register(server);
        DalsaniaRoutes.register(server);
        CordovaRoutes.register(server);
    }
}
