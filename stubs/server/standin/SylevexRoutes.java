/*
 * Stand-in server routes for time-share rental (apego/ paths of TimeShareService).
 */
package standin;

class SylevexRoutes {
    static void register(Server server) {
    }
}
