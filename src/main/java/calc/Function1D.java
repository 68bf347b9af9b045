/*
 * A function of one real variable, passed to the equation solvers.
 */
package calc;

public interface Function1D{
    public double v(double x);
}
