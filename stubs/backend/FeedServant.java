// Part of the backend stand-in: what a user does with a work on Style.FeedOperationServer.FeedOperationObj (InteractWithFeed, ReportFeed, DeleteFeed).
package backend;

final class FeedServant {
    private FeedServant() {
    }

    static void register() {
    }
}
