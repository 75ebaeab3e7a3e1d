// Part of the backend stand-in: ApplyUpload on Style.FeedOperationServer.FeedOperationObj and Style.ResourceServer.ResourceObj, and PublishFeed.
package backend;

final class PublishServant {
    private PublishServant() {
    }

    static void register() {
    }
}
