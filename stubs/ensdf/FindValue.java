/*
 * Small stand-in for the ENSDF library, written from its callers in this program: finds a
 * quantity given in a comment as "R0=1.5520 17".
 */
package ensdf;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nds.util.Str;

public class FindValue{
	private String s = "", ds = "";

	// name, then "=", then a value and an optional uncertainty
	public void findValueInEntry(String text, String name){
		Matcher m = Pattern.compile(Pattern.quote(name)
			+ "\\s*=\\s*([-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:E[-+]?\\d+)?)(?:\\s+(\\+\\d+-\\d+|\\d+|LT|GT|LE|GE|AP|CA|SY)\\b)?",
			Pattern.CASE_INSENSITIVE).matcher(text);
		s = m.find() ? m.group(1) : "";
		ds = s.isEmpty() || m.group(2) == null ? "" : m.group(2);
	}

	public boolean canGetX(){ return Str.isNumeric(s); }
	public String s(){ return s; }
	public String ds(){ return ds; }
}
