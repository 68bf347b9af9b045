/*
 * Checks EquationSolver's root finders, second derivative and extremum on quadratics with
 * closed-form answers, parsing the strings it returns.
 */
package calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EquationSolverTest{
	// roots near -0.02618 and -0.00382
	Function1D f = x -> x*x+0.03*x+0.0001;

	@Test
	public void bisectionAndNewtonFindRoots(){
		// This is the lower root, about -0.02618, the only root inside the bisection range.
		double root = (-0.03 - Math.sqrt(0.0009-0.0004))/2;
		assertEquals(root, Double.parseDouble(EquationSolver.bisection(f, -0.1, -0.02)), 1e-10);
		assertEquals(root, Double.parseDouble(EquationSolver.NRMethod(f, -0.8)), 1e-10);
		// the derivative's step must not vanish against a large argument
		assertEquals(1e5, Double.parseDouble(EquationSolver.NRMethod(x -> (x-1e5)*(x+3), 1.2e5)), 1e-6);
	}

	// minimum at x=0.5 with f''=2
	@Test
	public void extremumFromSecondDerivative(){
		Function1D g = x -> x*x-x+3;
		assertEquals(2, EquationSolver.dfdx2At(g, 3), 1e-6);
		assertEquals(0.5, Double.parseDouble(EquationSolver.extremum(g, 3)), 1e-4);
	}

	@Test
	public void bisectionWithoutSignChange(){
		// f(-0.02) and f(-0.01) are both -0.0001, so the range has no sign change.
		assertTrue(EquationSolver.bisection(f, -0.02, -0.01).startsWith("wrong starting range"));
	}
}
