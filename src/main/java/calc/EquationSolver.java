package calc;

public class EquationSolver{
    private static double EPSILON = 1.0e-12d;
    private static int NMAX = 100; //max iteration number
    
    public static String bisection(Function1D f, double a, double b){
        // Needs a < b and a sign change; otherwise the returned string is an error text, not a
        // number.
        if(a >= b || f.v(a) * f.v(b) >= 0) {
            return "wrong starting range (" + a + "," + b + ") for bisection method";
        }
        double c = a; //c : initial guess value 
        double T = b - a;
        double precision = EPSILON;
        // Intervals narrower than 100*EPSILON use a precision relative to their width.
        if(T < EPSILON * 100) precision = EPSILON * T;
        int nTries = 0;
        boolean found = false;
        // Runs at most NMAX + 1 halvings; the result is "" if the interval has not shrunk to
        // precision.
        while (b - a > precision && nTries <= NMAX) {
            c = ((a + b) / 2); //Midpoint
            nTries++;
            double y = f.v(c);
            double ya = f.v(a);
            if(y == 0) {found = true; break;} // c is a solution
            else if (y * ya < 0){b = c;} // solution lies in range between a and c
            else{a = c;} //solution lies in range between c and b
        }
        if (!found && b - a <= precision) found = true;
        if(found) return Double.toString(c);
        else return "";
    }
  
    public static String NRMethod(Function1D f, Function1D dfdx, double x0){
        try{
            // Tolerance is EPSILON for |x0| >= 1 and EPSILON*|x0| below that; x0 = 0 falls back to
            // EPSILON.
            double precision = Math.min(EPSILON, EPSILON*Math.abs(x0));
            if(precision == 0) precision = EPSILON;
            double x = x0;
            double h = f.v(x0) / dfdx.v(x0);
            int nTries = 0;
            while(Math.abs(h) > precision && nTries < NMAX){
                x = x - h;
                h = f.v(x) / dfdx.v(x);
                nTries++;
            }
            // The last iterate is returned even when NMAX was reached without convergence; a zero
            // derivative yields Infinity or NaN rather than an exception.
            return Double.toString(x);
            
        }catch(Exception e){e.printStackTrace();}
        return "";

    }

    /**
     * Newton's method on the derivative, so the point found can be a minimum or a maximum.
     */
    public static String extremum(Function1D f, double x0){
        try{
            double precision = Math.min(EPSILON, EPSILON*Math.abs(x0));
            if(precision == 0) precision = EPSILON;
            Function1D dfdx = dfdxFunc(f);
            Function1D dfdx2 = dfdx2Func(f);
            double x = x0;
            double h = dfdx.v(x0) / dfdx2.v(x0);
            int nTries = 0;
            while(Math.abs(h) > precision && nTries < NMAX){
                x = x - h;
                h = dfdx.v(x) / dfdx2.v(x);
                nTries++;
            }
            return Double.toString(x);
            
        }catch(Exception e){e.printStackTrace();}
        return "";

    }    
    
    

    
    public static String NRMethod(Function1D f, double x0){
       return NRMethod(f, dfdxFunc(f), x0);
    }
    
    public static Function1D dfdxFunc(Function1D f){
        return x -> {
            // Forward difference with a step relative to x above |x| = 1, so x+dx stays apart from
            // x: at x = 2 the step is 2e-12.
            double dx = Math.max(EPSILON, EPSILON*Math.abs(x));
            return (f.v(x+dx)-f.v(x)) / dx;
        };
    }
    
    public static Function1D dfdx2Func(Function1D f){
        return x -> {
            // Central second difference with a step of EPSILON^(1/4), relative above |x| = 1, so
            // rounding noise stays small against the curvature.
            double dx = Math.pow(EPSILON, 0.25)*Math.max(1, Math.abs(x));
            return (f.v(x+dx)-2*f.v(x)+f.v(x-dx)) / (dx*dx);
        };
    }    
    
    
    public static double dfdxAt(Function1D f, double x0){
        return dfdxFunc(f).v(x0);
    }
    
    public static double dfdx2At(Function1D f, double x0){
        return dfdx2Func(f).v(x0);
    }

    
    /**
     * EPSILON is static, so this changes precision for every caller.
     */
    public static void setPrecision(double ep){EPSILON = ep;}
    public static double epsilon(){return EPSILON;}
}
