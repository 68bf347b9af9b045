package calc;

//=========================================================================
// a value with upper and lower uncertainties
//=========================================================================

public class XDX{
	public double x, dxu, dxl;

	public XDX(double x, double dx){
		this.x = x;
		this.dxu = dx;
		this.dxl = dx;
	}

	// product with y +/- dy, relative uncertainties added in quadrature
	public XDX multiply(double y, double dy){
		// e.g. 2 +/- 0.1 times 3 +/- 0.3: 6 with hypot(0.3, 0.6) = 0.67.
		XDX out = new XDX(x*y, Math.hypot(dxu*y, x*dy));
		out.dxl = Math.hypot(dxl*y, x*dy);
		return out;
	}
}
