/*
 * Small stand-in for the ENSDF library, written from its callers in this program: one dataset of
 * 80-column ENSDF records (identification, P, N, L, A and comment records), up to a blank line.
 */
package ensdf;

import java.util.Vector;

import nds.util.Str;

public class ENSDF{
	private Vector<String> lines = new Vector<String>();
	private String dsid = "";
	private Nucleus nucleus;
	private Vector<Parent> parents = new Vector<Parent>();
	private Normal norm = new Normal("");
	private Vector<Level> levels = new Vector<Level>();
	private Vector<Comment> comments = new Vector<Comment>();

	// the text of columns from-to (1-based), trimmed; "" past the end of the line
	static String col(String line, int from, int to){
		if(line.length() < from) return "";
		return line.substring(from - 1, Math.min(to, line.length())).trim();
	}

	// 0 when empty, -1 when not numeric
	static double number(String s){
		return s.isEmpty() ? 0 : Str.isNumeric(s) ? Double.parseDouble(s) : -1;
	}

	// the absolute uncertainty; 0 when empty, -1 when not numeric
	static double uncertainty(String s, String ds){
		return ds.isEmpty() ? 0 : Str.isNumeric(ds) ? new SDS2XDX(s, ds).dx() : -1;
	}

	public void setValues(Vector<String> linesV){
		lines = new Vector<String>(linesV);
		nucleus = new Nucleus(col(lines.get(0), 1, 5));
		dsid = col(lines.get(0), 10, 39);
		for(String line : lines.subList(1, lines.size())){
			String l = String.format("%-8s", line);
			char cont = l.charAt(5), flag = l.charAt(6), type = l.charAt(7);
			if("cCdDtT".indexOf(flag) >= 0){
				if(cont != ' ' && !comments.isEmpty()) comments.lastElement().addRecord(line);
				else comments.add(new Comment(line));
			}
			else if(cont != ' ' || flag != ' ') continue;
			else if(type == 'P') parents.add(new Parent(line));
			else if(type == 'N') norm = new Normal(line);
			else if(type == 'L') levels.add(new Level(line, levels.size()));
			else if(type == 'A' && !levels.isEmpty()) levels.lastElement().addAlpha(new Alpha(line, levels.lastElement()));
		}
	}

	public Vector<String> lines(){ return lines; }
	public String DSId(){ return dsid; }
	public String DSId0(){ return dsid; }

	// "A" for "212PO A DECAY", the decay token in general, "" for no decay
	public String decayTypeInDSID(){
		String[] tokens = dsid.split("\\s+");
		for(int i = 1; i < tokens.length; i++){
			if(tokens[i].startsWith("DECAY")) return tokens[i - 1];
		}
		return "";
	}

	public Nucleus nucleus(){ return nucleus; }
	public Parent parentAt(int i){ return parents.get(i); }
	public Normal norm(){ return norm; }
	public Vector<Level> levelsV(){ return levels; }
	public Level levelAt(int i){ return levels.get(i); }
	public int nLevels(){ return levels.size(); }
	public int nComments(){ return comments.size(); }
	public Comment commentAt(int i){ return comments.get(i); }

	public int nTotAlp(){
		int n = 0;
		for(Level lev : levels) n += lev.nAlphas();
		return n;
	}
}
