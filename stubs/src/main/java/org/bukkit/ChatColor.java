// Stand-in for the Bukkit API; a real server brings the real one.
package org.bukkit;

/**
 * Chat colours; only the translation of alternate colour codes is needed here.
 */
public enum ChatColor {
    /**
     * No constants here; Bukkit's ChatColor has one per code.
     */
    ;

    private static final String CODES = "0123456789abcdefklmnorx";

    /**
     * Turns the given character into the section sign wherever it stands before a colour or format
     * code, so "&aHi" becomes "\u00a7aHi"; any other use of the character stays as it is.
     */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        StringBuilder out = new StringBuilder(textToTranslate);
        for (int i = 0; i + 1 < out.length(); i++) {
            char code = Character.toLowerCase(out.charAt(i + 1));
            if (out.charAt(i) == altColorChar && CODES.indexOf(code) >= 0) {
                out.setCharAt(i, (char) 0xA7);
                out.setCharAt(i + 1, code);
            }
        }
        return out.toString();
    }
}
