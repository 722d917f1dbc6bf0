package VdW.Maxim.Calendar;

/**
 * Chat colour codes: the texts are written with & codes (&6, &a, ...), the chat shows § codes.
 */
public class chatColor {
	static String codes = "&([0-9a-fA-Fk-oK-OrR])";

	// & codes become § codes, for players:
	public static String stringtodata(String str) {
		return str.replaceAll(codes, "\u00a7$1");
	}

	// & codes are removed, for the console:
	public static String stringtodelete(String str) {
		return str.replaceAll(codes, "");
	}
}
