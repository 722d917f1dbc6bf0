/*
 * Starts the plug-in through the Server class, which reads plugin.yml, enables the plug-in and
 * draws its maps each tick, and then checks what the plug-in printed, which renderer each map
 * holds and the images it draws. Everything printed, including log records and player chat, goes
 * into the out buffer, which output() reads back. Each test first runs clean, which deletes
 * plugins and maps and takes over System.out. It then calls start once, optionally with its own
 * types.yml, and stop runs afterwards to end the server and give System.out back.
 */
package VdW.Maxim.Calendar;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.map.MapRenderer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The jobs, each through the stand-in server and the plug-in as it enables itself (run in target/server).
 */
public class CalendarTest {
	/**
	 * The key is spelled callendars, as the plug-in reads it. The refresh tests expect calendar a
	 * on map 0 and calendar b on map 1.
	 */
	static final String TWO_CALENDARS = "callendars:\n"
			+ "  a: {interval: 60, add: {t: {font: Serif, string: a, position_y: 20}}}\n"
			+ "  b: {interval: 60, add: {t: {font: Serif, string: b, position_y: 20}}}\n";

	/**
	 * Kept so that stop can restore the real output after each test.
	 */
	final PrintStream console = System.out;
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Set only by start, so a test that never calls start fails in stop with a
	 * NullPointerException.
	 */
	Server server;

	@Before
	public void clean() throws Exception {
		for (String folder : new String[] { "plugins", "maps" }) {
			if (new File(folder).exists()) {
				// Sorting paths in reverse puts each file before its folder, for example
				// plugins/Calendar/types.yml before plugins/Calendar, because File.delete does not
				// remove a folder that still has contents.
				Files.walk(new File(folder).toPath()).map(p -> p.toFile()).sorted((x, y) -> y.compareTo(x)).forEach(File::delete);
			}
		}
		// Autoflush is on and the encoding matches output(). This must be set before start so the
		// messages printed while the plug-in enables are caught.
		System.setOut(new PrintStream(out, true, "UTF-8"));
	}

	@After
	public void stop() throws Exception {
		server.stop();
		System.setOut(console);
	}

	// Starts the server, with this types.yml when one is given, and lets the first drawing end
	void start(String types) throws Exception {
		// With null no types.yml exists, so the plug-in writes its own; the first test compares
		// that file with the resource.
		if (types != null) {
			new File("plugins/Calendar").mkdirs();
			Files.writeString(new File("plugins/Calendar/types.yml").toPath(), types);
		}
		server = new Server();
		server.start();
		// Waits at most ten seconds for every scheduled task to finish its first run, and returns
		// quietly if that time runs out.
		server.getScheduler().awaitFirstRuns();
	}

	String output() {
		return out.toString(StandardCharsets.UTF_8);
	}

	MapRenderer renderer(int map) {
		// Tests compare these objects by identity, so a redraw shows up as a new renderer in slot
		// 0; a map with no renderer throws.
		return server.getMap((short) map).getRenderers().get(0);
	}

	BufferedImage draw(int calendar) {
		// Builds a fresh imageDraw on the enabled plug-in's static instance. The result is null
		// when the calendars failed to load.
		return (BufferedImage) new imageDraw(mapGenerator.plugin).loadConfig(calendar);
	}

	// The colours of the pixels that were drawn
	static Set<Integer> colors(BufferedImage img) {
		Set<Integer> colors = new HashSet<>();
		for (int x = 0; x < 128; x++) {
			for (int y = 0; y < 128; y++) {
				// In an ARGB image an untouched pixel reads 0, so only pixels that were painted
				// are counted; a painted pixel that is fully transparent black would also be
				// skipped.
				if (img.getRGB(x, y) != 0) {
					colors.add(img.getRGB(x, y));
				}
			}
		}
		return colors;
	}

	// The box around the pixels that were drawn: left, top, right, bottom
	static int[] box(BufferedImage img) {
		// An empty image returns the start values unchanged. The edges are inclusive: a single
		// pixel at (10, 20) gives {10, 20, 10, 20}.
		int[] box = { 128, 128, -1, -1 };
		for (int x = 0; x < 128; x++) {
			for (int y = 0; y < 128; y++) {
				if (img.getRGB(x, y) != 0) {
					box = new int[] { Math.min(box[0], x), Math.min(box[1], y), Math.max(box[2], x), Math.max(box[3], y) };
				}
			}
		}
		return box;
	}

	static void picture(String entry, Color color) throws Exception {
		BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 8, 8);
		new File("plugins/Calendar/" + entry).mkdirs();
		// With entry pic the file lands at plugins/Calendar/pic/pic.png, the path the URL test
		// turns into a file URI.
		ImageIO.write(img, "png", new File("plugins/Calendar/" + entry + "/pic.png"));
	}

	@Test
	public void enableWritesAndLoadsTheConfigAndDrawsTheMaps() throws Exception {
		start(null);
		assertArrayEquals(getClass().getResourceAsStream("/types.yml").readAllBytes(),
				Files.readAllBytes(new File("plugins/Calendar/types.yml").toPath()));
		assertTrue(new File("plugins/Calendar/config.yml").exists());
		assertTrue(output().contains("Metrics Stats loaded!"));
		assertTrue(output().contains("Calendar 'default' will render every 60 sec."));
		assertFalse(colors((BufferedImage) ((mapRender) renderer(0)).imgRender).isEmpty());
	}

	@Test
	public void aBrokenTypesFileIsReportedAndDrawsNothing() throws Exception {
		// An unclosed flow sequence is not valid YAML.
		start("callendars: [");
		assertTrue(output().contains("An error ocured while loading the config!"));
		assertTrue(output().contains("Unable to load the calendars!"));
		assertNull(draw(0));
	}

	@Test
	public void mapsAreRedrawnEveryInterval() throws Exception {
		// Interval 1: the renderer is still the same after 0.5 s and has been replaced after about
		// 1.5 s, so this test depends on timing.
		start("callendars:\n  a: {interval: 1, add: {t: {font: Serif, string: a, position_y: 20}}}\n");
		MapRenderer first = renderer(0);
		Thread.sleep(500);
		assertSame(first, renderer(0));
		Thread.sleep(1000);
		assertNotSame(first, renderer(0));
	}

	@Test
	public void placeholdersBecomeTheDate() throws Exception {
		// Calendar b shows the date already formatted, while a uses $ placeholders. Equal pixels
		// in both therefore mean each placeholder became the matching date field.
		String date = new SimpleDateFormat("MMMM dd/MM/yyyy yy").format(new Date());
		start("callendars:\n"
				+ "  a: {add: {t: {font: Serif, string: '$MMMM $dd/$MM/$yyyy $yy', position_y: 20}}}\n"
				+ "  b: {add: {t: {font: Serif, string: '" + date + "', position_y: 20}}}\n");
		assertFalse(colors(draw(0)).isEmpty());
		assertArrayEquals(draw(1).getRGB(0, 0, 128, 128, null, 0, 128), draw(0).getRGB(0, 0, 128, 128, null, 0, 128));
	}

	@Test
	public void centerPutsTextAndPicturesInTheMiddle() throws Exception {
		picture("pic", Color.GREEN);
		start("callendars:\n"
				+ "  a: {add: {t: {font: Serif, font_size: 20, string: Calendar, position_x: $center, position_y: $center}}}\n"
				+ "  b: {add: {pic: {image: pic.png, image_width: 64, image_height: 32, position_x: $center, position_y: $center}}}\n");
		int[] text = box(draw(0));
		// The left margin text[0] and the right margin 127 - text[2] may differ by at most 2
		// pixels.
		assertTrue(Math.abs(text[0] - (127 - text[2])) <= 2);
		// top + bottom close to 127 puts the vertical centre within 4 pixels of the middle.
		assertTrue(Math.abs(text[1] + text[3] - 127) <= 8);
		// A 64x32 image spans 32 to 95 across ((128 - 64) / 2 = 32, 32 + 63 = 95) and 48 to 79
		// down.
		assertArrayEquals(new int[] { 32, 48, 95, 79 }, box(draw(1)));
	}

	@Test
	public void colorsByHexOrNameAndBlackOtherwise() throws Exception {
		start("callendars:\n"
				+ "  a: {add: {t: {font: Serif, string: a, color: '#00FF00', position_y: 20}}}\n"
				+ "  b: {add: {t: {font: Serif, string: b, color: blue, position_y: 20}}}\n"
				+ "  c: {add: {t: {font: Serif, string: c, color: nonsense, position_y: 20}}}\n");
		// A single colour means the text has no blended edge pixels. An unknown name falls back to
		// black, as the third check shows.
		assertEquals(Set.of(Color.GREEN.getRGB()), colors(draw(0)));
		assertEquals(Set.of(Color.BLUE.getRGB()), colors(draw(1)));
		assertEquals(Set.of(Color.BLACK.getRGB()), colors(draw(2)));
	}

	@Test
	public void picturesFromAFileOrAUrl() throws Exception {
		picture("pic", Color.GREEN);
		start("callendars:\n"
				+ "  a: {add: {pic: {image: pic.png, image_width: 16, image_height: 16, position_x: 10, position_y: 20}}}\n"
				+ "  b: {add: {web: {imageurl: '" + new File("plugins/Calendar/pic/pic.png").toURI() + "'}}}\n");
		// The 8x8 picture is scaled to 16x16 at (10, 20), giving the box 10 to 25 and 20 to 35.
		assertArrayEquals(new int[] { 10, 20, 25, 35 }, box(draw(0)));
		assertEquals(Set.of(Color.GREEN.getRGB()), colors(draw(0)));
		// With no size or position given, the web image covers the whole map.
		assertArrayEquals(new int[] { 0, 0, 127, 127 }, box(draw(1)));
	}

	// Every pixel of the message, drawn as the card draws it, is red on the card
	static void assertCardSays(String message, BufferedImage card) {
		BufferedImage expected = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = expected.createGraphics();
		g.setFont(new Font("Verdana", Font.PLAIN, 9));
		// Draws the message in Verdana 9 with its baseline at (5, 25). Every pixel set here must
		// be red on the card, and the card may hold no other colour.
		g.drawString(message, 5, 25);
		for (int x = 0; x < 128; x++) {
			for (int y = 0; y < 128; y++) {
				if (expected.getRGB(x, y) != 0) {
					assertEquals(message, Color.RED.getRGB(), card.getRGB(x, y));
				}
			}
		}
		assertEquals(Set.of(Color.RED.getRGB()), colors(card));
	}

	@Test
	public void aMissingFileOrBadUrlGivesAnErrorCard() throws Exception {
		// Calendar a pairs text with a missing None.png, and b uses a URL with an unknown scheme.
		start("callendars:\n"
				+ "  a: {add: {t: {font: Serif, string: a, position_y: 20}, pic: {image: None.png}}}\n"
				+ "  b: {add: {web: {imageurl: 'nothing:x'}}}\n");
		assertCardSays("File not found!", draw(0));
		assertCardSays("URL is not valid!", draw(1));
		assertTrue(output().contains("Calendar 'web' is damaged!"));
	}

	@Test
	public void helpGoesToTheLogPlainAndToPlayersWithPermissionInColour() throws Exception {
		start(null);
		// A line without a slash comes from the console, and one with a slash comes from the
		// player, who is not an operator until op.
		server.dispatch("calendar");
		server.dispatch("/calendar");
		server.dispatch("op");
		server.dispatch("/calendar");
		assertTrue(output().contains("Console peformed 'Help'\n----[ Calendar ]----\n/calendar give <ID> - Gives you"));
		assertTrue(output().contains("[Player] §cYou do not have permission!\n"));
		assertTrue(output().contains("[Player] §6----[ Calendar ]----\n[Player] §a/calendar give <ID>§f - Gives you"));
	}

	@Test
	public void refreshRedrawsEveryCalendar() throws Exception {
		start(TWO_CALENDARS);
		MapRenderer a = renderer(0), b = renderer(1);
		server.dispatch("calendar refresh");
		assertNotSame(a, renderer(0));
		assertNotSame(b, renderer(1));
		// The old renderer is removed, not stacked.
		assertEquals(1, server.getMap((short) 0).getRenderers().size());
	}

	@Test
	public void refreshOfAnIdRedrawsThatCalendarAndOfANonNumberShowsHelp() throws Exception {
		start(TWO_CALENDARS);
		MapRenderer a = renderer(0), b = renderer(1);
		// The number is the calendar id, so only map 1 gets a new renderer.
		server.dispatch("calendar refresh 1");
		assertSame(a, renderer(0));
		assertNotSame(b, renderer(1));
		server.dispatch("calendar refresh x");
		assertTrue(output().contains("Console peformed 'Help'"));
	}

	@Test
	public void giveHandsThePlayerTheMapAndRefusesTheConsole() throws Exception {
		start(null);
		server.dispatch("calendar give 0");
		// This is the only numeric give from the player. The expected durability 2 shows the item
		// is handed over before op, and the non-number after op shows the help.
		server.dispatch("/calendar give 2");
		server.dispatch("op");
		server.dispatch("/calendar give x");
		assertTrue(output().contains("This function is only available ingame!"));
		assertTrue(output().contains("[Player] received 1 MAP (durability 2)"));
		assertTrue(output().contains("[Player] §6----[ Calendar ]----"));
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		start(null);
		server.dispatch("calendar about");
		server.dispatch("/calendar about");
		server.dispatch("op");
		server.dispatch("/calendar about");
		assertTrue(output().contains("Console peformed 'About'\n----------[ Calendar About ]"));
		assertTrue(output().contains("\nVersion: 1.0\n"));
		assertTrue(output().contains("[Player] §cYou do not have permission!"));
		assertTrue(output().contains("[Player] §6Version: 1.0\n"));
	}

	@Test
	public void savedYamlsLoadAgainToTheSameValues() throws Exception {
		start(null);
		// Deleting both files makes saveYamls write them again from the configuration held in
		// memory.
		Configuration.configFile.delete();
		Configuration.callendarsFile.delete();
		new Configuration(mapGenerator.plugin).saveYamls();
		YamlConfiguration saved = new YamlConfiguration();
		saved.load(Configuration.callendarsFile);
		assertEquals(Configuration.callendars.get("callendars"), saved.get("callendars"));
		// Passes only if the rewritten config.yml parses, because load throws on invalid YAML.
		saved.load(Configuration.configFile);
	}
}
