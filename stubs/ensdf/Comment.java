/*
 * Small stand-in for the ENSDF library, written from its callers in this program: a comment
 * record with its continuation records ("cA HF$..." belongs to the A records).
 */
package ensdf;

public class Comment{
	private final String type;
	private String text;

	Comment(String line){
		type = ENSDF.col(line, 8, 8);
		text = ENSDF.col(line, 10, 80);
	}

	void addRecord(String line){ text = text + " " + ENSDF.col(line, 10, 80); }

	public String type(){ return type; }
	// the body begins with a heading and $, as in "HF$..."
	public boolean isExplicit(){ return text.matches("[\\w,()%+\\- ]+\\$.*"); }
	public String head(){ return isExplicit() ? text.substring(0, text.indexOf('$')).trim() : ""; }
	public String rawBody(){ return isExplicit() ? text.substring(text.indexOf('$') + 1).trim() : text; }
}
