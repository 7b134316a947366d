/*
 * Part of the backend stand-in written for this app: the paths of one area.
 */
package backend;

class MeApi {

    static void register(StandInServer server) {
    }
}
