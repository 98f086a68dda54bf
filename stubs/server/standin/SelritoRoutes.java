/*
 * Stand-in server routes for car hailing (apwycapi/ and the apego/ paths of selrito).
 */
package standin;

class SelritoRoutes {
    static void register(Server server) {
    }
}
