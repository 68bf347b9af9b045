package calc;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Uncertainties of intensities and branching ratios, with the factors Control sets.
 */
public class UncertaintyParserTest{

	// Control sets the factors when it loads
	@BeforeClass
	public static void loadControl(){
		// Touching a field of Control is what loads it.
		assertEquals(35, Control.errorLimit);
	}

	static void assertXDX(double x, double dxu, double dxl, XDX xdx){
		assertEquals(x, xdx.x, 1e-6);
		assertEquals(dxu, xdx.dxu, 1e-6);
		assertEquals(dxl, xdx.dxl, 1e-6);
	}

	@Test
	public void numericUncertaintiesCountInLastDigits(){
		assertXDX(5304.3, 0.7, 0.7, UncertaintyParser.findParsedXDX("5304.3", "7"));
		// Asymmetric: +5 and -3 in the last digit.
		assertXDX(1.2, 0.5, 0.3, UncertaintyParser.findParsedXDX("1.2", "+5-3"));
	}

	@Test
	public void nonNumericUncertainties(){
		// Factor for empty 0.2 and for AP 0.5, as Control sets them.
		assertXDX(10, 2, 2, UncertaintyParser.findParsedXDX("10", ""));
		assertXDX(10, 5, 5, UncertaintyParser.findParsedXDX("10", "AP"));
		assertXDX(5, 5, 5, UncertaintyParser.findParsedXDX("10", "LT"));
	}

	// GT: from the value up to 100 for a percent intensity, up to 1 for a ratio
	@Test
	public void greaterThanIsCappedByFlag(){
		// Capped at 100: 75 +/- 25 spans 50 to 100.
		assertXDX(75, 25, 25, UncertaintyParser.findParsedXDX("50", "GT", 'A'));
		assertXDX(0.75, 0.25, 0.25, UncertaintyParser.findParsedXDX("0.5", "GT"));
	}

	// a 'U' flag turns the value into the middle of 0..a+da
	@Test
	public void absoluteIntensityRules(){
		// a+da = 14, so 7 +/- 7.
		assertXDX(7, 7, 7, Control.absRI0.get(10, 4, "10", "4", 'U'));
		assertXDX(75, 25, 25, Control.absRI1.get(50, 0, "50", "GT", ' '));
	}
}
