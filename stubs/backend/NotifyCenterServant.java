// Part of the backend stand-in: Style.NotifyCenterServer.NotifyCenterObj (the interaction and follow notice lists).
package backend;

final class NotifyCenterServant {
    private NotifyCenterServant() {
    }

    static void register() {
    }
}
