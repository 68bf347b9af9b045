package calc;

import ensdf.SDS2XDX;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Vector;

//=========================================================================
// tabulated data shipped as resources: r0 of even-even alpha emitters (1998AK04) and
// AME2020 mass excesses
//=========================================================================

public class Config{
	/**
	 * keV per atomic mass unit; dividing a mass excess in keV by it gives u.
	 */
	static final double KEV_PER_U = 931494.10242;
	private static final HashMap<String, SDS2XDX> R0 = new HashMap<String, SDS2XDX>();	// "Z N" of the daughter
	private static final HashMap<String, String[]> MASS = new HashMap<String, String[]>();	// NUCID: Z A element ME dME
	private static final HashMap<Integer, String> ELEMENTS = new HashMap<Integer, String>();

	static{
		// the r0 table is keyed by the parent, Z+2 and N+2 of the daughter
		for(String[] t : read("r0-even-even.txt")){
			// The uncertainty goes into units of the last digit of r0: r0 1.5212 (scale 4) with
			// 0.0004 gives 4; further digits are cut, not rounded.
			String dr = new BigDecimal(t[3]).movePointRight(new BigDecimal(t[2]).scale()).toBigInteger().toString();
			R0.put((Integer.parseInt(t[0])-2) + " " + (Integer.parseInt(t[1])-2), new SDS2XDX(t[2], dr, Control.errorLimit));
		}
		for(String[] t : read("ame2020-mass-excess.txt")){
			// Keyed as A and upper-case symbol, e.g. "4HE", the form of a NUCID.
			MASS.put(t[1] + t[2].toUpperCase(), t);
			ELEMENTS.put(Integer.parseInt(t[0]), t[2].toUpperCase());
		}
	}

	// rows of a data file, without comment lines and the '#' marks of estimated values
	private static Vector<String[]> read(String name){
		Vector<String[]> rows = new Vector<String[]>();
		// Read from the calc package; only IOException is caught, so a missing resource fails the
		// class's initialisation.
		try(BufferedReader in = new BufferedReader(new InputStreamReader(Config.class.getResourceAsStream(name), StandardCharsets.UTF_8))){
			String line;
			while((line = in.readLine()) != null){
				if(!line.startsWith("#") && !line.isBlank()) rows.add(line.replace("#", "").trim().split("\\s+"));
			}
		}
		catch(IOException e){e.printStackTrace();}
		return rows;
	}

	/*
	 * r0 of the daughter (Z, N): the tabulated one of an even-even daughter; otherwise the average
	 * of its listed even-even neighbours (Z-1 and Z+1 for odd Z, N-1 and N+1 for odd N, the four
	 * corners for odd-odd), or the one listed; null when none is listed
	 */
	public static SDS2XDX getR0(int Z, int N){
		int[] dz = (Z % 2 == 0) ? new int[]{0} : new int[]{-1, 1};
		int[] dn = (N % 2 == 0) ? new int[]{0} : new int[]{-1, 1};
		SDS2XDX sum = null;
		int n = 0;
		for(int i : dz){
			for(int j : dn){
				SDS2XDX r = R0.get((Z+i) + " " + (N+j));
				if(r == null) continue;
				sum = (sum == null) ? r : sum.add(r);
				n++;
			}
		}
		if(sum == null) return null;
		// A single entry goes out through clone(); e.g. (93,144) averages (92,144) and (94,144).
		return (n == 1) ? sum.clone() : sum.divided(n);
	}

	// mass excess in keV of a row of the mass table
	private static SDS2XDX massExcess(String[] t){
		SDS2XDX me = new SDS2XDX();
		me.setValues(Double.parseDouble(t[3]), Double.parseDouble(t[4]), Control.errorLimit);
		return me;
	}

	// atomic mass in micro-u; null when absent
	public static SDS2XDX getMass(String NUCID){
		String[] t = MASS.get(NUCID.trim().toUpperCase());
		if(t == null) return null;
		// ME/KEV_PER_U plus A is the mass in u; times 1e6, 4He gives about 4002603.254.
		return massExcess(t).divided(KEV_PER_U).add(Integer.parseInt(t[1]), 0.0).multiply(1.0e6);
	}

	// Q-alpha in keV from the mass excesses of the parent, the daughter and 4He; null when one is absent
	public static SDS2XDX getQAFromAME(String parentNUCID){
		String[] p = MASS.get(parentNUCID.trim().toUpperCase());
		if(p == null) return null;
		// The daughter has A-4 and the symbol of Z-2; an unknown symbol or daughter gives null.
		String[] d = MASS.get((Integer.parseInt(p[1])-4) + ELEMENTS.get(Integer.parseInt(p[0])-2));
		String[] alpha = MASS.get("4HE");
		if(d == null || alpha == null) return null;
		// Q = ME(parent) - ME(daughter) - ME(4He); 212PO gives about 8954.20 keV.
		return massExcess(p).subtract(massExcess(d)).subtract(massExcess(alpha));
	}
}
