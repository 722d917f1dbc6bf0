/*
 * Draws a 128 by 128 ARGB image from one entry of the callendars section of the YAML data.
 * loadConfig reloads both files on every call, picks the calendar whose key sits at the given
 * position, then walks its add entries in order: an entry with font and string draws text, one
 * with image or imageurl draws a picture, and one with both does both, text first. Text, file
 * names and URLs first pass through getVars, which swaps $-tokens for parts of the current time. A
 * picture that cannot be loaded yields an error image; other failures yield null.
 */
package VdW.Maxim.Calendar;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import org.bukkit.plugin.PluginDescriptionFile;

public class imageDraw {
	public static plugin plugin; // Plugin Main
	/**
	 * Copied from the calendar's description when present; otherwise it keeps the value from an
	 * earlier call on this instance.
	 */
	String cal_description;
	/**
	 * Set the same way from the interval key.
	 */
	int cal_interval;

	public imageDraw(plugin pluginClass) {
		plugin = pluginClass;
	}

	/**
	 * type is a position in the key order of the callendars section, starting at 0; a position
	 * past the end, or a calendar without an add section, throws and the outer catch returns null.
	 */
	public Image loadConfig(int type) {

		final PluginDescriptionFile pdfFile = plugin.getDescription();
		final String PR = "[" + pdfFile.getName() + "] ";

		try {
			Configuration cfg = new Configuration(plugin);
			cfg.loadYamls();

			// Check if file is loaded!

			if (Configuration.callendars == null) {

				plugin.logger.warning(PR
						+ "The callendars file is empty or not loaded!");
				return null;
			} else {
				// Start
				Object[] callendars_list = Configuration.callendars
						.getConfigurationSection("callendars").getKeys(false)
						.toArray();

				// New Image
				BufferedImage img = new BufferedImage(128, 128,
						BufferedImage.TYPE_INT_ARGB);
				Graphics2D g = img.createGraphics();

				// A non-null getString serves as a presence test, so a missing key keeps the
				// field's earlier value.
				if (Configuration.callendars.getString("callendars."
						+ callendars_list[type] + ".description") != null) {
					cal_description = Configuration.callendars
							.getString("callendars."
									+ callendars_list[type] + ".description");
				}

				if (Configuration.callendars.getString("callendars."
						+ callendars_list[type] + ".interval") != null) {
					cal_interval = Configuration.callendars
							.getInt("callendars." + callendars_list[type]
									+ ".interval");
				}

				// Add-ons

				Object[] cal_content = Configuration.callendars.getConfigurationSection("callendars."
						+ callendars_list[type] + ".add").getKeys(false)
						.toArray();

				// Entries draw onto the same graphics in key order, so a later entry paints over
				// an earlier one.
				for (int j = 0; j < cal_content.length; j++) {

					// String

					if (Configuration.callendars.getString("callendars."
							+ callendars_list[type] + ".add." + cal_content[j]
							+ ".font") != null
							&& Configuration.callendars.getString("callendars."
									+ callendars_list[type] + ".add."
									+ cal_content[j] + ".string") != null) {

						// Default message

						String fontStr = "Serif";
						// Defaults used when the optional keys are absent: size 15, plain style,
						// black, position 0,0.
						int font_size = 15;
						// Read later with getInt, so the config gives the Font constant's number:
						// 0 plain, 1 bold, 2 italic, 3 bold italic.
						int font_style = Font.PLAIN; // java.awt.Font.PLAIN,
											// java.awt.Font.BOLD,
											// java.awt.Font.ITALIC
						Color font_color = Color.black;
						// Positions stay strings until drawing so the $center token can be swapped
						// for a number first.
						String position_x = "0";
						String position_y = "0";
						String text = "";

						// Load config

						text = Configuration.callendars.getString("callendars."
								+ callendars_list[type] + ".add."
								+ cal_content[j] + ".string");

						fontStr = Configuration.callendars
								.getString("callendars."
										+ callendars_list[type] + ".add."
										+ cal_content[j] + ".font");

						if (Configuration.callendars.getString("callendars."
								+ callendars_list[type] + ".add."
								+ cal_content[j] + ".font_size") != null) {
							font_size = Configuration.callendars
									.getInt("callendars."
											+ callendars_list[type] + ".add."
											+ cal_content[j] + ".font_size");
						}

						if (Configuration.callendars.getString("callendars."
								+ callendars_list[type] + ".add."
								+ cal_content[j] + ".font_style") != null) {
							font_style = Configuration.callendars
									.getInt("callendars."
											+ callendars_list[type] + ".add."
											+ cal_content[j] + ".font_style");
						}

						if (Configuration.callendars.getString("callendars."
								+ callendars_list[type] + ".add."
								+ cal_content[j] + ".color") != null) {
							font_color = stringToColor(Configuration.callendars
									.getString("callendars."
											+ callendars_list[type] + ".add."
											+ cal_content[j] + ".color"));
						}

						if (Configuration.callendars.getString("callendars."
								+ callendars_list[type] + ".add."
								+ cal_content[j] + ".position_x") != null) {
							position_x = Configuration.callendars
									.getString("callendars."
											+ callendars_list[type] + ".add."
											+ cal_content[j] + ".position_x");
						}

						if (Configuration.callendars.getString("callendars."
								+ callendars_list[type] + ".add."
								+ cal_content[j] + ".position_y") != null) {
							position_y = Configuration.callendars
									.getString("callendars."
											+ callendars_list[type] + ".add."
											+ cal_content[j] + ".position_y");
						}

						// /// SAVE to image

						Font font = new Font(fontStr, font_style, font_size);
						g.setFont(font);

						// New color
						g.setColor(font_color);

						// Token replacement runs after the font is set but before measuring, so
						// widths match the text actually drawn.
						text = getVars(text);
						// Uppercase first letter
						if (!text.isEmpty()) {
							text = Character.toUpperCase(text.charAt(0)) + text.substring(1);
						}

						// Horizontal $center puts the text's middle at pixel 64: a width of 40
						// gives 64 - 20 = 44.
						int fLeng = g.getFontMetrics().stringWidth(text);
						position_x = position_x.replace("$center",
								String.valueOf(64 - (fLeng / 2)));
						fLeng = g.getFontMetrics().getHeight();
						// The vertical $center puts the top of the text height at 64 minus half that
						// height, so the baseline is the ascent below it.
						position_y = position_y.replace("$center",
								String.valueOf(64 - (fLeng / 2) + g.getFontMetrics().getAscent()));

						// Each position must be a plain integer after replacement; a value such as
						// "$center+5" becomes "44+5", parseInt throws and the whole call returns
						// null.
						g.drawString(text, Integer.parseInt(position_x),
								Integer.parseInt(position_y));

					}

					// Image

					if (Configuration.callendars.getString("callendars."
							+ callendars_list[type] + ".add." + cal_content[j]
							+ ".image") != null
							|| Configuration.callendars
									.getString("callendars."
											+ callendars_list[type] + ".add."
											+ cal_content[j] + ".imageurl") != null) {

						String position_x = "0";
						String position_y = "0";

						// Image Height and size
						int img_width = 128;
						// These 128 defaults are what the loaded picture is first resized to,
						// because image_width and image_height are only read further down;
						// drawImage then scales it again to the configured size.
						int img_height = 128;
						Image imgData = null;

						// Load config
						// Image
						if (Configuration.callendars.getString("callendars."
								+ callendars_list[type] + ".add."
								+ cal_content[j] + ".image") != null) {
							// The file is looked up under the working directory at
							// plugins/Calendar/, in a folder named after the add entry's key, with
							// date tokens allowed in the file name, so "$MM.png" picks the file
							// for the current month number.
							try (InputStream is = new BufferedInputStream(
										new FileInputStream((System
												.getProperty("user.dir")
												+ "/plugins/Calendar/"
												+ cal_content[j]
												+ "/"
												+ getVars(Configuration.callendars
														.getString("callendars."
																+ callendars_list[type]
																+ ".add."
																+ cal_content[j]
																+ ".image")))))) {
								imgData = resizeImage(ImageIO.read(is),
										img_width, img_height);
							} catch (Exception ex) {
								// On failure a fresh image replaces everything drawn so far and is
								// returned at once, so later entries are skipped; the reason and
								// the time of the error are written in red.
								img = new BufferedImage(128, 128,
										BufferedImage.TYPE_INT_ARGB);
								g = img.createGraphics();
								plugin.logger.warning(PR + " Calendar '"
										+ cal_content[j] + "' is damaged!");
								g.setColor(Color.RED);
								Font font = new Font("Verdana", Font.PLAIN, 9);
								g.setFont(font);
								g.drawString("Error: " + callendars_list[type]
										+ "/" + cal_content[j], 5, 15);
								g.drawString("File not found!", 5, 25);
								g.drawString(getVars("Error occured on:"), 5,
										45);
								g.drawString(getVars("$dd/$MM/$yyyy"), 5, 55);
								g.drawString(getVars("$HH:$mm:$ss"), 5, 65);

								return img;
							}
						}

						// URL
						if (Configuration.callendars.getString("callendars."
								+ callendars_list[type] + ".add."
								+ cal_content[j] + ".imageurl") != null) {
							try {
								// ImageIO reads straight from the URL, with date tokens replaced
								// first; a malformed URL or failed read lands in the catch below.
								imgData = resizeImage(
										ImageIO.read(new URL(
												getVars(Configuration.callendars
														.getString("callendars."
																+ callendars_list[type]
																+ ".add."
																+ cal_content[j]
																+ ".imageurl")))),
										img_width, img_height);
							} catch (Exception ex) {
								img = new BufferedImage(128, 128,
										BufferedImage.TYPE_INT_ARGB);
								g = img.createGraphics();
								plugin.logger.warning(PR + " Calendar '"
										+ cal_content[j] + "' is damaged!");
								g.setColor(Color.RED);
								Font font = new Font("Verdana", Font.PLAIN, 9);
								g.setFont(font);
								g.drawString("Error: " + callendars_list[type]
										+ "/" + cal_content[j], 5, 15);
								g.drawString("URL is not valid!", 5, 25);
								g.drawString(getVars("Error occured on:"), 5,
										45);
								g.drawString(getVars("$dd/$MM/$yyyy"), 5, 55);
								g.drawString(getVars("$HH:$mm:$ss"), 5, 65);

								return img;
							}
						}

						if (Configuration.callendars.getString("callendars."
								+ callendars_list[type] + ".add."
								+ cal_content[j] + ".position_x") != null) {
							position_x = Configuration.callendars
									.getString("callendars."
											+ callendars_list[type] + ".add."
											+ cal_content[j] + ".position_x");
						}

						if (Configuration.callendars.getString("callendars."
								+ callendars_list[type] + ".add."
								+ cal_content[j] + ".position_y") != null) {
							position_y = Configuration.callendars
									.getString("callendars."
											+ callendars_list[type] + ".add."
											+ cal_content[j] + ".position_y");
						}

						if (Configuration.callendars.getString("callendars."
								+ callendars_list[type] + ".add."
								+ cal_content[j] + ".image_width") != null) {
							img_width = Configuration.callendars
									.getInt("callendars."
											+ callendars_list[type] + ".add."
											+ cal_content[j] + ".image_width");
						}
						if (Configuration.callendars.getString("callendars."
								+ callendars_list[type] + ".add."
								+ cal_content[j] + ".image_height") != null) {
							img_height = Configuration.callendars
									.getInt("callendars."
											+ callendars_list[type] + ".add."
											+ cal_content[j] + ".image_height");
						}

						// /// SAVE to image
						// For images, $center uses the configured size. A width of 64 gives 64 -
						// 32 = 32.
						position_x = position_x.replace("$center",
								String.valueOf(64 - (img_width / 2)));

						// Vertical $center for images uses the configured height, with no ascent
						// shift: a height of 100 gives 64 - 50 = 14.
						position_y = position_y.replace("$center",
								String.valueOf(64 - (img_height / 2)));

						// If both image and imageurl are set, the URL picture replaces the file
						// picture, since it is loaded second.
						g.drawImage(imgData, Integer.parseInt(position_x),
								Integer.parseInt(position_y), img_width,
								img_height, null);
					}

				}

				return img;

			}
		} catch (Exception e) {

			// Returns null
			return null;

		}

	}

	/**
	 * Color.decode accepts forms such as "#00FF00", "0x00FF00" or a decimal number; anything else
	 * is looked up as a public static field of Color, so "red" or "RED" work, and any other name
	 * or null gives black.
	 */
	public Color stringToColor(String value) {
		if (value == null) {
			return Color.black;
		}

		try {
			return Color.decode(value);
		} catch (NumberFormatException nfe) {
			try {
				Field f = Color.class.getField(value);
				return (Color) f.get(null);
			} catch (Exception ce) {
				return Color.black;
			}
		}
	}

	/**
	 * Tokens are replaced longest first within each family, so $MMMM is gone before $MMM, $MM and
	 * $M run; in reverse order "$MMMM" would become the month number followed by MMM. Replacement
	 * is case-sensitive, so $mm is minutes and $MM the month number; "$dd/$MM/$yyyy" becomes day,
	 * month and four-digit year. A null input throws inside and returns null.
	 */
	private String getVars(String str) {
		try {
			Date date = new Date();
			// Month and weekday names follow the JVM's default locale and time zone, as
			// SimpleDateFormat does by default.
			DateFormat dateFormat = new SimpleDateFormat("MMMM");
			str = str.replace("$MMMM", dateFormat.format(date));

			dateFormat = new SimpleDateFormat("HH");
			str = str.replace("$HH", dateFormat.format(date));

			dateFormat = new SimpleDateFormat("mm");
			str = str.replace("$mm", dateFormat.format(date));

			dateFormat = new SimpleDateFormat("ss");
			str = str.replace("$ss", dateFormat.format(date));

			dateFormat = new SimpleDateFormat("SSS");
			str = str.replace("$ms", dateFormat.format(date));

			dateFormat = new SimpleDateFormat("EEEE");
			str = str.replace("$dddd", dateFormat.format(date));

			dateFormat = new SimpleDateFormat("yyyy");
			str = str.replace("$yyyy", dateFormat.format(date));

			dateFormat = new SimpleDateFormat("MMM");
			str = str.replace("$MMM", dateFormat.format(date));

			dateFormat = new SimpleDateFormat("EEE");
			str = str.replace("$ddd", dateFormat.format(date));

			dateFormat = new SimpleDateFormat("yyy");
			str = str.replace("$yyy", dateFormat.format(date));

			dateFormat = new SimpleDateFormat("MM");
			str = str.replace("$MM", dateFormat.format(date));

			dateFormat = new SimpleDateFormat("dd");
			str = str.replace("$dd", dateFormat.format(date));

			dateFormat = new SimpleDateFormat("yy");
			str = str.replace("$yy", dateFormat.format(date));

			dateFormat = new SimpleDateFormat("M");
			str = str.replace("$M", dateFormat.format(date));

			dateFormat = new SimpleDateFormat("d");
			str = str.replace("$d", dateFormat.format(date));

			dateFormat = new SimpleDateFormat("y");
			str = str.replace("$y", dateFormat.format(date));

			return str;
		} catch (Exception ex) {
			return null;
		}
	}

	// RESIZE images

	public Image resizeImage(Image img, int Width, int Heigth) {

		// Draws the whole source scaled into a new ARGB buffer of the requested size; a size of
		// zero or less makes BufferedImage throw and null is returned.
		try {
			BufferedImage resizedImage = new BufferedImage(Width, Heigth,
					BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = resizedImage.createGraphics();
			g.drawImage(img, 0, 0, Width, Heigth, null);
			g.finalize();
			g.dispose();
			resizedImage.flush();
			return resizedImage;
		} catch (Exception ex) {
			return null;
		}

	}

}
