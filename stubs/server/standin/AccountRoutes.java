/*
 * Stand-in server routes for the welcome flow and the account screens (apego app/cfg, version, city, advertisement, customer/*).
 */
package standin;

class AccountRoutes {
    static void register(Server server) {
    }
}
