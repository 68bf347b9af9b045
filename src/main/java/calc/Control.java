package calc;

import ensdf.SDS2XDX;

import nds.util.Str;

//=========================================================================
// this file setup control parameters 
//=========================================================================

public class Control{
	
	// uncertainty limit used for rounding values
	public static int errorLimit = 35;
	
	//uncertainty rules for absoluteRI
	public static AbsoluteRI absRI0 = null;
	public static AbsoluteRI absRI1 = null;
	static{
		// These factors are set before the lambdas below can run, since both call
		// UncertaintyParser.
		UncertaintyParser.setDRIfactorForEmpty(0.20f);
		UncertaintyParser.setDRIfactorForAP(0.5f);
		UncertaintyParser.setDRIfactorForGT(10000f);
		
		UncParser uncParser0 = (s, ds) -> UncertaintyParser.findParsedXDX(s, ds);
		// Differs from uncParser0 only by passing 'A' to the parser.
		UncParser uncParser1 = (s, ds) -> UncertaintyParser.findParsedXDX(s, ds, 'A');
		
		//for Branching Ratio
		absRI0 = (a, da, s, ds, flag) -> {
			// Only a negative or non-numeric-zero uncertainty is re-derived from the text; a
			// negative result is clamped to 0.
			if(da < 0 || (da == 0 && !Str.isNumeric(ds))) {
				XDX xdx = uncParser0.get(s, ds);
				a = xdx.x; da = xdx.dxu;
				if(da < 0) da = 0.;
			}
			// A 'U' flag turns the value into the midpoint of 0..a+da with full-range uncertainty:
			// 10 and 4 become 7 and 7.
			if(flag == 'U' || flag == 'u') {a = (a+da)/2.0; da = a;}

			return new XDX(a, da);
		};
		
		//for intensity
		absRI1 = (a, da, s, ds, flag) -> {
			if(da < 0 || (da == 0 && !Str.isNumeric(ds))) {
				XDX xdx = uncParser1.get(s, ds);
				a = xdx.x; da = xdx.dxu;
				if(da < 0) da = 0.;
			}
			if(flag == 'U' || flag == 'u') {a = (a+da)/2.0; da = a;}
			
			return new XDX(a, da);
		};
	}
	
	
	// true for using R0 dateset; false for using calculated R0;
	public static boolean isUseInputR0 = false;
	
	// new output path for new edited/generated ensdf file
	public static boolean isNewOutpath = true;
	
	// input R0
	public static SDS2XDX userR0 = null;
	
	// use Q from AME instead
	public static boolean isUseQFromAME = false;


	public static String version = "07/26/2022";
}
