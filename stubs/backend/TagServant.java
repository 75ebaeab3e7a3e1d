// Part of the backend stand-in: Style.TagServer.TagObj (a tag's page, tag search for a work) and Style.SearchServer.SearchObj (AIOSearch).
package backend;

final class TagServant {
    private TagServant() {
    }

    static void register() {
    }
}
