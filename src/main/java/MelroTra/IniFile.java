/*
 * Parses INI text into sections held in a list, with a map from each lower-cased section name to
 * its list position so that lookups ignore case. The constructor registers an unnamed section at
 * index 0 under the empty name, and load sends any lines before the first header there. Loading
 * reads the whole stream as UTF-8, splits it on newlines, trims each line and hands non-header
 * lines to the current section. unescape separately decodes quoted values that contain backslash
 * escapes.
 */
package MelroTra;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Vector;

public class IniFile {
	private HashMap<String, Integer> sectionIndex = new HashMap<String, Integer>();
	private Vector<IniSection> sections = new Vector<IniSection>();

	public IniFile() {
		sectionIndex.put("", sections.size());
		sections.add(new IniSection(null));
	}

	public Vector<String> getValues(String key) {
		return getValuesOrDefault(key, null);
	}

	public Vector<String> getValuesOrDefault(String key, String def) {
		key = (key == null) ? "" : key.toLowerCase();

		// Returns null for an unknown section, and def is passed on to the section unchanged.
		return sectionIndex.containsKey(key) ? sections.get(sectionIndex.get(key)).getValues(def) : null;
	}

	public boolean hasSection(String key) {
		return sectionIndex.containsKey((key == null) ? "" : key.toLowerCase());
	}

	public String getValue(String section, String key) {
		section = (section == null) ? "" : section.toLowerCase();

		return sectionIndex.containsKey(section) ? sections.get(sectionIndex.get(section)).getValue(key) : null;
	}

	public Vector<String> getKeys(String section) {
		section = (section == null) ? "" : section.toLowerCase();

		return sectionIndex.containsKey(section) ? sections.get(sectionIndex.get(section)).getKeys() : null;
	}

	public static IniFile load(String fileName) throws ServiceException {
		return load((ResourceProvider) null, fileName);
	}

	public static IniFile load(ResourceProvider capi, String fileName) throws ServiceException {
		InputStream stream = null;

		if (StringUtil.isEmpty(fileName))
			throw ErrorFactory.create(new ErrorMessage("Filename must be set."));

		// Without a ResourceProvider the name is opened as a local file, and otherwise the
		// provider resolves it.
		if (capi == null) {
			try {
				stream = new BufferedInputStream(new FileInputStream(fileName));
			} catch (FileNotFoundException e) {
				throw ErrorFactory.wrap(e, new ErrorMessage("Cannot open file: " + StringUtil.getMessage(e)));
			}
		} else
			stream = StringUtil.openStream(capi, fileName);

		return load(stream);
	}

	public static IniFile load(InputStream gz) throws ServiceException {
		IniFile result = null;

		if (gz == null)
			throw ErrorFactory.create(new ErrorMessage("InputStream is null."));

		result = new IniFile();

		String[] lines = StringUtil.split(StringUtil.decode(StringUtil.readAll(gz), "utf-8"), false, "\n");

		IniSection currentSection = result.sections.get(0);

		for (int l = 0; l < lines.length; l++) {
			String line = StringUtil.trim(lines[l]);

			// A header needs brackets at both ends after trimming, so "[main] ; note" stays an
			// ordinary line.
			if (line.startsWith("[") && line.endsWith("]")) {
				String sectionName = line.substring(1, line.length() - 1);

				currentSection = new IniSection(sectionName);
				// A repeated name points the map at the newer section, and the earlier one stays
				// in the list but can no longer be found by name.
				result.sectionIndex.put(sectionName.toLowerCase(), result.sections.size());
				result.sections.add(currentSection);
			} else
				currentSection.addLine(line);
		}

		return result;
	}

	public static String unescape(String value) {
		StringBuffer builder = new StringBuffer();

		if (value == null)
			return builder.toString();

		// Only one matching pair of outer quotes is removed, either single or double.
		if (value.startsWith("\"") && value.endsWith("\"") || value.startsWith("'") && value.endsWith("'"))
			value = value.substring(1, value.length() - 1);

		for (int x = 0; x < value.length(); x++) {
			char c = value.charAt(x);

			// A backslash in the last position has no following character and is kept as it is.
			if (c == '\\' && x < value.length() - 1) {
				char c2 = value.charAt(x + 1);

				switch (c2) {
				case 'r':
					c2 = '\r';
					break;

				case 'n':
					c2 = '\n';
					break;

				case 'b':
					c2 = '\b';
					break;

				case 'f':
					c2 = '\f';
					break;

				case 't':
					c2 = '\t';
					break;

				case '0':
					c2 = '\0';
					break;

				// These characters stand for themselves, so the backslash is dropped and the
				// character is kept.
				case '\\':
				case '\'':
				case '\"':
				case ':':
				case '=':
				case ';':
				case '#':
					break;

				// Check for hex value in the form \xABCD
				default:
					// This needs four more characters after the x: "\x0041" gives
					// (0<<12)+(0<<8)+(4<<4)+1 = 65 and consumes all six characters.
					if (c2 == 'x' && x < value.length() - 5) {
						char c3 = value.charAt(x + 2);
						char c4 = value.charAt(x + 3);
						char c5 = value.charAt(x + 4);
						char c6 = value.charAt(x + 5);

						int v1 = StringUtil.hexValue(c3);
						int v2 = StringUtil.hexValue(c4);
						int v3 = StringUtil.hexValue(c5);
						int v4 = StringUtil.hexValue(c6);

						if (v1 != -1 && v2 != -1 && v3 != -1 && v4 != -1) {
							builder.append((char) ((v1 << 12) + (v2 << 8) + (v3 << 4) + v4));
							x += 5;
							continue;
						}
					}

					// Not a known escape: keep the backslash as a literal
					builder.append(c);
					continue;
				}

				// Replaces the backslash with the decoded character and skips past the escape
				// letter.
				c = c2;
				x++;
			}

			builder.append(c);
		}

		return builder.toString();
	}
}
