/*
 * Small stand-in for the ENSDF library, written from its callers in this program: a nuclide
 * named by its ENSDF NUCID ("212PO").
 */
package ensdf;

import java.util.Arrays;
import java.util.List;

public class Nucleus{
	// symbols by Z
	private static final List<String> ELEMENTS = Arrays.asList(("n H He Li Be B C N O F Ne Na Mg Al Si P S Cl Ar K Ca Sc Ti V Cr Mn Fe Co Ni Cu "
		+ "Zn Ga Ge As Se Br Kr Rb Sr Y Zr Nb Mo Tc Ru Rh Pd Ag Cd In Sn Sb Te I Xe Cs Ba "
		+ "La Ce Pr Nd Pm Sm Eu Gd Tb Dy Ho Er Tm Yb Lu Hf Ta W Re Os Ir Pt Au Hg Tl Pb Bi "
		+ "Po At Rn Fr Ra Ac Th Pa U Np Pu Am Cm Bk Cf Es Fm Md No Lr Rf Db Sg Bh Hs Mt Ds "
		+ "Rg Cn Nh Fl Mc Lv Ts Og").split(" "));

	private int a = 0, z;
	private String en = "";

	public Nucleus(String nucid){
		String id = nucid.trim();
		int i = 0;
		while(i < id.length() && Character.isDigit(id.charAt(i))) i++;
		if(i > 0) a = Integer.parseInt(id.substring(0, i));
		String el = id.substring(i);
		if(!el.isEmpty()) en = el.substring(0, 1).toUpperCase() + el.substring(1).toLowerCase();
		z = ELEMENTS.indexOf(en);
	}

	public String nameENSDF(){ return a + en.toUpperCase(); }
	public int Z(){ return z; }
	public int N(){ return a - z; }
	public int A(){ return a; }
	public String En(){ return en; }
}
