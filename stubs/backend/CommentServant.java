// Part of the backend stand-in: Style.CommentServer.CommentObj (a work's comments) and GetFeedDisplay (one work).
package backend;

final class CommentServant {
    private CommentServant() {
    }

    static void register() {
    }
}
