// Part of the backend stand-in: the settings the replacement server reads, as system properties,
// at each request (so a run or a test can change them).
package backend;

final class Settings {
    private Settings() {
    }

    static String get(String name, String def) {
        String v = System.getProperty("seenew.backend." + name);
        return v == null || v.trim().isEmpty() ? def : v.trim();
    }

    /** seenew.backend.needInviteCode: users who have not filled an invite code must (default false). */
    static boolean needInviteCode() {
        return Boolean.parseBoolean(get("needInviteCode", "false"));
    }

    /** seenew.backend.inviteCodes: comma-separated codes that always admit (for the first users). */
    static boolean isSeedInviteCode(String code) {
        for (String c : get("inviteCodes", "").split(",")) {
            if (!c.trim().isEmpty() && c.trim().equalsIgnoreCase(code)) {
                return true;
            }
        }
        return false;
    }
}
