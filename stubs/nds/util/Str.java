/*
 * Small stand-in for the ENSDF library, written from its callers in this program: string and
 * file helpers, and the layout of 80-column ENSDF comment records.
 */
package nds.util;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import ensdf.Nucleus;

public class Str{

	public static Vector<String> readFile(File f) throws IOException{
		return new Vector<String>(Files.readAllLines(f.toPath(), StandardCharsets.ISO_8859_1));
	}

	// a plain or E-notation number; not "", NaN, Infinity, "LT" or "+12-8"
	public static boolean isNumeric(String s){
		return s != null && s.trim().matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
	}

	public static String repeat(String s, int n){
		return s.repeat(Math.max(n, 0));
	}

	// breaks the text at blanks into lines of at most width characters
	public static Vector<String> wrapString(String s, int width){
		Vector<String> out = new Vector<String>();
		String line = "";
		for(String word : s.trim().split("\\s+")){
			if(!line.isEmpty() && line.length() + 1 + word.length() > width){
				out.add(line);
				line = "";
			}
			line = line.isEmpty() ? word : line + " " + word;
		}
		if(!line.isEmpty()) out.add(line);
		return out;
	}

	public static String roundToNDigitsAfterDot(String s, int n){
		if(!isNumeric(s)) return s;
		return new BigDecimal(s.trim()).setScale(n, RoundingMode.HALF_UP).toPlainString();
	}

	// the text up to the first period that is followed by a blank
	public static String firstSentance(String s){
		int i = s.indexOf(". ");
		return i < 0 ? s : s.substring(0, i + 1);
	}

	/*
	 * Comment records for the given NUCID and type ("cA"): text in columns 10-80, the first
	 * record with a blank column 6, continuation records marked "2" there.
	 */
	public static Vector<String> makeENSDFLines(String nucid, String type, String body){
		Nucleus nuc = new Nucleus(nucid);
		String id = String.format("%3s%-2s", nuc.A(), nuc.En().toUpperCase());
		Vector<String> out = new Vector<String>();
		for(String text : wrapString(body, 71)){
			String cont = out.isEmpty() ? " " : "2";
			out.add(String.format("%-80s", id + cont + type + " " + text));
		}
		return out;
	}
}
