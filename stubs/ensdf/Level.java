/*
 * Small stand-in for the ENSDF library, written from its callers in this program: an L record
 * (E 10-19, DE 20-21, T 40-49, DT 50-55) with the A records below it; a P record's level too.
 */
package ensdf;

import java.util.Arrays;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nds.ensdf.EnsdfUtil;
import nds.util.Str;

public class Level{
	private static final Pattern HALF_LIFE = Pattern.compile("(\\S+?)\\s*(Y|D|H|M|S|MS|US|NS|PS|FS|AS)");
	private static final String[] UNITS = {"Y", "D", "H", "M", "S", "MS", "US", "NS", "PS", "FS", "AS"};
	private static final double[] SECONDS = {31556926, 86400, 3600, 60, 1, 1e-3, 1e-6, 1e-9, 1e-12, 1e-15, 1e-18};

	private final String line;
	private final int index;
	private final Vector<Alpha> alphas = new Vector<Alpha>();

	Level(String line, int index){
		this.line = line;
		this.index = index;
	}

	void addAlpha(Alpha a){ alphas.add(a); }
	int index(){ return index; }

	public String ES(){ return ENSDF.col(line, 10, 19); }
	public String DES(){ return ENSDF.col(line, 20, 21); }
	public float EF(){ return EnsdfUtil.s2f(ES()); }
	public String T12S(){ return ENSDF.col(line, 40, 49); }
	public String DT12S(){ return ENSDF.col(line, 50, 55); }

	// half-life in seconds, and its upper and lower ends; all 0 when T is not a numeric time
	private double[] halfLife(){
		Matcher m = HALF_LIFE.matcher(T12S());
		if(!m.matches() || !Str.isNumeric(m.group(1))) return new double[]{0, 0, 0};
		double unit = SECONDS[Arrays.asList(UNITS).indexOf(m.group(2))];
		SDS2XDX t = new SDS2XDX(m.group(1), DT12S());
		return new double[]{t.x() * unit, (t.x() + t.dxu()) * unit, (t.x() - t.dxl()) * unit};
	}
	public double T12D(){ return halfLife()[0]; }
	public double T12UpperD(){ return halfLife()[1]; }
	public double T12LowerD(){ return halfLife()[2]; }

	public Vector<Alpha> AlphasV(){ return alphas; }
	public Alpha alphaAt(int j){ return alphas.get(j); }
	public int nAlphas(){ return alphas.size(); }
	public String recordLine(){ return line; }
}
