/*
 * Stand-in server routes for the Cordova plug-ins (Cordova_Service on apego/, apwycapi/, busapi/, officialapi/).
 */
package standin;

class CordovaRoutes {
    static void register(Server server) {
    }
}
