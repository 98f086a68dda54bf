/*
 * Stand-in server routes for the GD_ screens (GD_SelriToService on appecm/ and apego/).
 */
package standin;

class DalsaniaRoutes {
    static void register(Server server) {
    }
}
