/*
 * Part of the backend stand-in written for this app: the paths of one area.
 */
package backend;

class NewsApi {

    static void register(StandInServer server) {
    }
}
