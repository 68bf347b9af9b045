/*
 * Small stand-in for the ENSDF library, written from its callers in this program: number
 * helpers and the HF fields of an alpha record.
 */
package nds.ensdf;

import nds.util.Str;

public class EnsdfUtil{

	// 0 when not numeric
	public static float s2f(String s){
		return Str.isNumeric(s) ? Float.parseFloat(s.trim()) : 0f;
	}

	// "1.5520 {I17}"
	public static String printValueAsComment(String prefix, String s, String ds){
		return prefix + s + (ds.isEmpty() ? "" : " {I" + ds + "}");
	}

	// centre and half-width of [x-dxl, x+dxu]
	public static double[] symmetrize(double x, double dxu, double dxl){
		return new double[]{x + (dxu - dxl) / 2, (dxu + dxl) / 2};
	}

	// HF into columns 32-39, DHF into 40-41
	public static String replaceHFOfAlphaLine(String line, String s, String ds){
		String l = String.format("%-80s", line);
		return l.substring(0, 31) + String.format("%-8.8s%-2.2s", s, ds) + l.substring(41);
	}
}
