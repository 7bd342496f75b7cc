// Stand-in for the Bukkit API: only the colours that CustomInventory uses.
package org.bukkit;

public enum ChatColor {

	AQUA('b'),
	BOLD('l'),
	DARK_GRAY('8'),
	DARK_PURPLE('5'),
	GRAY('7'),
	GREEN('a'),
	LIGHT_PURPLE('d'),
	RED('c'),
	RESET('r');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + this.code;
	}

	// Turns altColorChar followed by a colour or format code (0-9, a-f, k-o, r) into the '§' form.
	public static String translateAlternateColorCodes(char altColorChar, String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length - 1; i++) {
			char code = Character.toLowerCase(chars[i + 1]);
			if (chars[i] == altColorChar && "0123456789abcdefklmnor".indexOf(code) >= 0) {
				chars[i] = '\u00A7';
				chars[i + 1] = code;
			}
		}
		return new String(chars);
	}
}
