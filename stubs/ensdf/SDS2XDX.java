/*
 * Small stand-in for the ENSDF library, written from its callers in this program: a value with a
 * (possibly asymmetric) uncertainty, held both as ENSDF strings ("1.5520" "17", "+17-12") and as
 * numbers, with ENSDF rounding and propagation of uncertainties.
 */
package ensdf;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nds.util.Str;

public class SDS2XDX{
	static final Pattern ASYM = Pattern.compile("\\+(\\d+)-(\\d+)");

	private String s = "", ds = "";
	private double x = 0, dxu = 0, dxl = 0;
	private int errorLimit = 35;

	public SDS2XDX(){}
	public SDS2XDX(String s, String ds){ setValues(s, ds); }
	public SDS2XDX(String s, String ds, int errorLimit){
		this.errorLimit = errorLimit;
		setValues(s, ds);
	}

	public double x(){ return x; }
	// symmetric uncertainty; 0 when asymmetric
	public double dx(){ return dxu == dxl ? dxu : 0; }
	public double dxu(){ return dxu; }
	public double dxl(){ return dxl; }
	public String s(){ return s; }
	public String ds(){ return ds; }
	public String DS(){ return ds; }
	public String dsu(){
		Matcher m = ASYM.matcher(ds);
		return m.matches() ? m.group(1) : ds;
	}
	public String dsl(){
		Matcher m = ASYM.matcher(ds);
		return m.matches() ? m.group(2) : ds;
	}
	public int getErrorLimit(){ return errorLimit; }
	public void setErrorLimit(int limit){ errorLimit = limit; }
	public void setX(double x){ this.x = x; }

	// parses the strings; a numeric uncertainty counts in units of the value's last digit
	public void setValues(String s, String ds){
		this.s = s.trim();
		x = Str.isNumeric(this.s) ? Double.parseDouble(this.s) : 0;
		setDS(ds);
	}

	// sets the uncertainty string and the numbers it stands for; the value is kept
	public void setDS(String ds){
		this.ds = ds.trim();
		double unit = Str.isNumeric(s) ? Math.pow(10, -new BigDecimal(s).scale()) : 0;
		Matcher m = ASYM.matcher(this.ds);
		if(Str.isNumeric(this.ds)) dxu = dxl = Double.parseDouble(this.ds) * unit;
		else if(m.matches()){
			dxu = Integer.parseInt(m.group(1)) * unit;
			dxl = Integer.parseInt(m.group(2)) * unit;
		}
		else dxu = dxl = 0;
	}

	public void setValues(SDS2XDX o){
		s = o.s; ds = o.ds; x = o.x; dxu = o.dxu; dxl = o.dxl; errorLimit = o.errorLimit;
	}

	public void setValues(double x, double dx){ setValues(x, dx, dx, errorLimit); }
	public void setValues(double x, double dx, int limit){ setValues(x, dx, dx, limit); }

	/*
	 * Builds the strings by ENSDF rounding: the smaller uncertainty, in units of the last digit
	 * written, is the largest integer not above the limit; with no uncertainty the value keeps
	 * four significant digits. E notation is used outside 1E-4 to 1E10, and where the value is
	 * rounded to tens or more ("9E2" "5").
	 */
	public void setValues(double x, double dxu, double dxl, int limit){
		this.x = x; this.dxu = dxu > 0 ? dxu : 0; this.dxl = dxl > 0 ? dxl : 0; errorLimit = limit;
		ds = "";
		if(!Double.isFinite(x)){ s = String.valueOf(x); return; }
		double ax = Math.abs(x);
		int exp = (ax == 0 || (ax >= 1e-4 && ax < 1e10)) ? 0 : (int)Math.floor(Math.log10(ax));
		double d = Math.min(this.dxu, this.dxl) > 0 ? Math.min(this.dxu, this.dxl) : Math.max(this.dxu, this.dxl);
		BigDecimal v;
		if(d > 0){
			int n = (int)Math.ceil(-Math.log10(d / Math.pow(10, exp))) + 3;
			while(Math.round(d / Math.pow(10, exp) * Math.pow(10, n)) > limit) n--;
			if(n < 0){ exp -= n; n = 0; }
			double unit = Math.pow(10, exp - n);
			v = new BigDecimal(x / Math.pow(10, exp)).setScale(n, RoundingMode.HALF_UP);
			String su = Math.round(this.dxu / unit) + "", sl = Math.round(this.dxl / unit) + "";
			ds = su.equals(sl) ? su : "+" + su + "-" + sl;
		}
		else v = new BigDecimal(x / Math.pow(10, exp)).round(new MathContext(4, RoundingMode.HALF_UP)).stripTrailingZeros();
		s = v.toPlainString() + (exp == 0 ? "" : "E" + exp);
	}

	public SDS2XDX add(SDS2XDX b){
		return result(x + b.x, Math.hypot(dxu, b.dxu), Math.hypot(dxl, b.dxl), b);
	}
	public SDS2XDX add(double y, double dy){ return add(number(y, dy)); }
	public SDS2XDX subtract(SDS2XDX b){
		return result(x - b.x, Math.hypot(dxu, b.dxl), Math.hypot(dxl, b.dxu), b);
	}
	public SDS2XDX multiply(SDS2XDX b){
		return result(x * b.x, Math.hypot(dxu * b.x, x * b.dxu), Math.hypot(dxl * b.x, x * b.dxl), b);
	}
	public SDS2XDX multiply(double y){ return multiply(number(y, 0)); }
	public SDS2XDX divided(SDS2XDX b){
		double q = x / b.x;
		return result(q, Math.hypot(dxu / b.x, q * b.dxl / b.x), Math.hypot(dxl / b.x, q * b.dxu / b.x), b);
	}
	public SDS2XDX divided(double y){ return divided(number(y, 0)); }

	private SDS2XDX number(double y, double dy){
		SDS2XDX r = new SDS2XDX();
		r.setValues(y, dy, errorLimit);
		return r;
	}

	// a non-numeric uncertainty (LT, AP, SY...) of an operand is carried into the result
	private SDS2XDX result(double x, double du, double dl, SDS2XDX b){
		SDS2XDX r = new SDS2XDX();
		r.setValues(x, du, dl, errorLimit);
		for(String d : new String[]{b.ds, ds}){
			if(!d.isEmpty() && !Str.isNumeric(d) && !ASYM.matcher(d).matches()) r.ds = d;
		}
		return r;
	}

	@Override
	public SDS2XDX clone(){
		SDS2XDX c = new SDS2XDX();
		c.setValues(this);
		return c;
	}

	@Override
	public boolean equals(Object o){
		return o instanceof SDS2XDX && s.equals(((SDS2XDX)o).s) && ds.equals(((SDS2XDX)o).ds);
	}
}
