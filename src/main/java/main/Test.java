/*
 * Holds checks that are run by hand, while main does nothing. test1 loads an ENSDF file from a
 * fixed path chosen by OS, prints the first dataset's ID and its first parent's Q, and calculates
 * that dataset. test2 finds a root of a quadratic by bisection and by Newton's method.
 */
package main;

import calc.AlphaCalculator;
import calc.EquationSolver;
import calc.Function1D;

import ensdf.ENSDF;

import java.io.File;

import nds.latex.Translator;
import nds.util.Str;

public class Test {
	public static void main(String args[]) throws Exception{

	}

	public static void test1(){
		try{
			Translator.init();

			String os = System.getProperty("os.name").toLowerCase();
			AlphaCalculator ac = new AlphaCalculator();
			if(os.contains("mac")){
				ac.load(Str.readFile(new File("/Users/user/work/evaluation/ENSDF/check/check.ens")));
			}
			else{
				ac.load(Str.readFile(new File("H:\\work\\evaluation\\ENSDF\\check\\check.ens")));
			}
			// Assumes at least one dataset was loaded.
			ENSDF ens = ac.ensdfWrapsV().get(0).getENSDF();
			System.out.println(" DSID="+ens.DSId()+" Q="+ens.parentAt(0).QS());
			ac.calculate(ens);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	public static void test2(){
		Function1D f = (x) -> {
			return x*x+0.03*x+0.0001;
		};
		EquationSolver.setPrecision(1.e-12);
		// The roots are near -0.0262 and -0.0038. f(-0.1)=0.0071 and f(-0.02)=-0.0001 change sign,
		// so this interval brackets only the first root.
		String x1s = EquationSolver.bisection(f, -0.1, -0.02);
		String x2s = EquationSolver.NRMethod(f, -0.8);
		System.out.println("Bisection: "+x1s);
		System.out.println("NFMethod : "+x2s);
	}

}
