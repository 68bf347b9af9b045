package calc;

import ensdf.SDS2XDX;

import nds.ensdf.EnsdfUtil;

//=========================================================================
// numbers for an intensity or branching ratio from its value and uncertainty texts
//=========================================================================

public class UncertaintyParser{
	// set by Control
	static float DRIfactorForEmpty, DRIfactorForAP, DRIfactorForGT;

	public static void setDRIfactorForEmpty(float f){ DRIfactorForEmpty = f; }
	public static void setDRIfactorForAP(float f){ DRIfactorForAP = f; }
	public static void setDRIfactorForGT(float f){ DRIfactorForGT = f; }

	public static XDX findParsedXDX(String s, String ds){
		// Without a flag a GT value is capped at 1, as for a ratio.
		return findParsedXDX(s, ds, ' ');
	}

	/*
	 * numeric or "+a-b" ds in units of the last digit; empty: factor-for-empty of the value;
	 * AP CA SY: factor-for-AP of the value; LT LE: x/2 with x/2; GT GE: the range from x up to
	 * x times factor-for-GT, at most 100 with flag 'A' (percent) or 1 without (a ratio), as its
	 * centre with half its width
	 */
	public static XDX findParsedXDX(String s, String ds, char flag){
		double x = EnsdfUtil.s2f(s);
		String d = ds.trim().toUpperCase();
		if(d.isEmpty()) return new XDX(x, DRIfactorForEmpty*x);
		if(d.equals("AP") || d.equals("CA") || d.equals("SY")) return new XDX(x, DRIfactorForAP*x);
		if(d.equals("LT") || d.equals("LE")) return new XDX(x/2, x/2);
		if(d.equals("GT") || d.equals("GE")){
			// e.g. 50 GT with flag 'A' and a factor of at least 2: upper 100, giving 75 with 25.
			double upper = Math.min(x*DRIfactorForGT, flag == 'A' ? 100 : 1);
			return new XDX((x+upper)/2, (upper-x)/2);
		}
		// Only numeric forms reach here; "+5-3" on 1.2 gives 0.5 up and 0.3 down.
		SDS2XDX sx = new SDS2XDX(s, ds);
		XDX out = new XDX(sx.x(), sx.dxu());
		out.dxl = sx.dxl();
		return out;
	}
}
