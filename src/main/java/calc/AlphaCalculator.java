/*
 * Computes alpha-decay hindrance factors (HF) and the nuclear radius parameter r0 for ENSDF
 * alpha-decay datasets, reports the results, and rewrites dataset lines with the new HF values.
 * start() passes each wrapped dataset to process(), which calls calculate() and then formats a
 * report block for every alpha. calculate() copies the wrap's values into instance fields and
 * settles on an R0: it is solved from the ground-state branch for even-even daughters and
 * otherwise taken from user input or a table. It then fills the wrap's HF map. The small physics
 * helpers (k, alpha0, w0, v, lambda, mu) turn energy, radius and reduced mass into a decay
 * constant, which r0() inverts by iteration. makeNewENSDFLines() writes the HF into alpha records
 * and inserts an r0 note comment.
 */
package calc;

import ensdf.Alpha;
import ensdf.ENSDF;
import ensdf.Level;
import ensdf.Normal;
import ensdf.Nucleus;
import ensdf.Parent;
import ensdf.SDS2XDX;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import main.Setup;

import nds.ensdf.EnsdfUtil;
import nds.latex.Translator;
import nds.util.Str;

/**
 * One instance is reused for every dataset, and the fields below hold the current dataset's state.
 * reset() must therefore run before each calculation, and calculateR0 must run before
 * calculateHF_EE so that the r0 bounds are filled.
 */
public class AlphaCalculator extends AbstractENSDFBaseApp{

	ENSDF ens=null;
	AlphaEnsdfWrap ensWrap=null;
	/**
	 * r0 given in the input dataset, copied from the wrap.
	 */
	SDS2XDX inputR0=null;
	/**
	 * r0 solved from the ground-state branch; set only for even-even daughters.
	 */
	SDS2XDX calcR0=null;
	/**
	 * r0 actually adopted for the HF calculation of the current dataset.
	 */
	SDS2XDX R0=null;
	/**
	 * Reduced mass; every physics helper reads Mr.x()*Config.KEV_PER_U, so it must be set before
	 * any of them is called.
	 */
	SDS2XDX Mr=null;
	SDS2XDX BR=null;
	/**
	 * Parent half-life, copied from the wrap's T12.
	 */
	SDS2XDX TP=null;
	
	int Z=-1;
	int N=-1;
	int A=-1;
	String NUCID="";
	String parentNUCID="";
	boolean isAlpha=false;
	boolean isEvenZ=false;
	boolean isEvenN=false;
	boolean isEvenEven=false;
	/**
	 * Passed to SDS2XDX.setValues to control how the uncertainty is rounded when printed.
	 */
	int errorLimit=Control.errorLimit;
	
	// record r0 values under different assumption for R0=r0*A^(1/3)
	// These values can be used for different conditions
	double r0_qmax=0d;
	/**
	 * Zero means the bound was never computed, and calculateHF_EE tests each one for >0 before
	 * use. The q pair comes from shifting the energy, t from the parent T1/2, b from the branching
	 * ratio and I0 from the alpha intensity, all within calculateR0.
	 */
	double r0_qmin=0d;
	double r0_tmax=0d;
	double r0_tmin=0d;
	double r0_bmax=0d;
	double r0_bmin=0d;
	double r0_I0max=0d;
	double r0_I0min=0d;

	
	
	/**
	 * Loads the translator, clears the state and builds default input, output and report paths
	 * under Setup.outdir. The wrap and path vectors start empty and are filled by load().
	 */
	public AlphaCalculator() throws IOException{
		Translator.init();
		reset();
		this.inputFilename="AlphaHF.in";
		this.outputFilename="AlphaHF.out";
		this.reportFilename="AlphaHF.rpt";
		this.inputFilepath=Setup.outdir + File.separator + inputFilename;
		this.outputFilepath=Setup.outdir + File.separator + outputFilename;
		this.reportFilepath=Setup.outdir + File.separator + reportFilename;

		this.ensdfWrapsV=new Vector<AlphaEnsdfWrap>();
		this.filePaths=new Vector<String>();
	}
	
	/**
	 * Any failure while reading or loading is printed and swallowed, so the object still exists
	 * but may hold no datasets.
	 */
	public AlphaCalculator(File f) throws IOException{
		this();
		try{
			this.inputFilepath=f.getAbsolutePath();
			this.load(Str.readFile(f));
			this.nFiles=1;
			filePaths.add(inputFilepath);
			}
		catch (Exception e){e.printStackTrace();}
	}
	
	/**
	 * Unlike the File constructor, this one lets load() exceptions propagate to the caller.
	 */
	public AlphaCalculator(Vector<String> lines) throws Exception{
		this();
		load(lines);
	}

	/**
	 * Clears everything derived from the previous dataset. A and errorLimit are left alone;
	 * calculate recomputes A as Z+N.
	 */
	public void reset(){
		inputR0=null;
		calcR0=null;
		R0=null;
		BR=null;
		Mr=null;
		TP=null;
		isAlpha=false;
		isEvenZ=false;
		isEvenN=false;
		isEvenEven=false;
		r0_qmax=0;
		r0_qmin=0;
		r0_tmax=0;
		r0_tmin=0;
		r0_bmax=0;
		r0_bmin=0;
		r0_I0max=0;
		r0_I0min=0;
		ens=null;
		ensWrap=null;
		NUCID="";
		parentNUCID="";
		Z=-1;
		N=-1;
	}
	
	/**
	 * Rebuilds every wrap from its ENSDF object, which discards HF maps, notes and R0 values
	 * stored on the old wraps. Exceptions are silently ignored.
	 */
	public void resetENSDF(){
		try{
			Vector<ENSDF> ensV = new Vector<ENSDF>();
			for (AlphaEnsdfWrap ensWrap:ensdfWrapsV){
				ENSDF ens = ensWrap.getENSDF();
				ensV.add(ens);
			}
			
			ensdfWrapsV.clear();
			for (ENSDF ens:ensV){
				AlphaEnsdfWrap ensWrap = new AlphaEnsdfWrap(ens);
				ensdfWrapsV.add(ensWrap);
			}
		}
		catch (Exception e){}
	}
	
	public AlphaEnsdfWrap calculate(ENSDF ens){
		AlphaEnsdfWrap ensWrap = new AlphaEnsdfWrap(ens);
		return calculate(ensWrap);
	}
	
	/**
	 * Returns null for a null wrap or a non-alpha dataset, where the DSID decay type is not "A".
	 * Otherwise it returns the same wrap with R0, calcR0 and calcHFMap updated, even when an
	 * exception interrupted the work.
	 */
	public AlphaEnsdfWrap calculate(AlphaEnsdfWrap ensWrap){
		reset(); // Important to reset to prepare HF calculation
		if (ensWrap==null) return null;
		
		try{
			this.ensWrap=ensWrap;
			ens = ensWrap.getENSDF();
			if (!ens.decayTypeInDSID().equals("A")) return null;
			this.NUCID=ensWrap.NUCID;
			this.Z=ensWrap.Z;
			this.N=ensWrap.N;
			this.isEvenZ=ensWrap.isEvenZ;
			this.isEvenN=ensWrap.isEvenN;
			this.isEvenEven=ensWrap.isEvenEven;
			this.parentNUCID=ensWrap.parentNUCID;
			this.isAlpha=ensWrap.isAlpha;
			// Mass number used throughout as R = r0*A^(1/3).
			this.A=Z+N;
			this.Mr=ensWrap.Mr;
			this.R0=ensWrap.R0;
			this.inputR0=ensWrap.inputR0;
			this.BR=ensWrap.BR;
			this.TP=ensWrap.T12;
			
			String msg="";
			if (Control.isUseQFromAME){
				msg += "*** Q=" + printSDS0(ensWrap.QA()) + " from AME2020 is used\n";
			}
			
			// Check if assumed IA or DBR
			if (ensWrap.isAssumedBR()){
				writeMessage("***Warning: BR is not given; BR=1.0 is assumed in calculation\n");
			}
			else{
				Normal norm=ens.norm();
				// A blank DBR with BR at 0.9 or more (0.89999 allows for rounding) means the wrap
				// supplied a default uncertainty. The note records the value used.
				if (norm.DBRS().isEmpty() && norm.BRD()>=0.89999 && ensWrap.BR()!=null){
					String dbs = String.format("%.2f", ensWrap.BR.dx());
					msg+="*** DBR=" + dbs + " is assumed and kept for BR=" + norm.BRS() + "\n";
				}
			}
			if (ensWrap.isAssumedIA()){
				// The wording differs because with an even-even daughter the assumed IA affects
				// R0, whereas otherwise it affects the HF itself.
				if (ensWrap.isEvenEven) {
					msg += "***Warning: only one |a is reported with no intensity.\n" + 
						   "            IA=100 is assumed in calculation of R0 for\n" +
						   "            reference; R0 value is not adopted in output\n";
				}
				else msg += "***Warning: only one |a is reported with no intensity.\n" + 
							"            IA=100 is assumed in calculation of HF for\n" + 
							"            reference; HF value is not adopted in output\n";
			}
			
			if (msg.length()>0){
				writeMessage(msg + "\n");	
			}

			msg="";
			// Calculate R0
			if (isEvenEven){
				// For even-even daughters r0 is solved from the data. It is then compared with the
				// tabulated value for the same Z and N. A warning is written only when the printed
				// strings differ and the values differ by more than 1e-4; for example, 1.5325
				// against 1.5327 warns.
				calcR0 = calculateR0();
				SDS2XDX refR0 = getR0(Z, N);
				
				if (calcR0!=null){
					R0=calcR0;
					// Check with the known table, where it lists the daughter, and give warning if there is inconsistency
					if (refR0==null || calcR0.s().equals(refR0.s()) || Math.abs(refR0.x()-calcR0.x())<=1e-4){
						// do nothing
					}
					else {
						msg="***Warning: calculated r0=" + printSDS0(calcR0) + 
							  " for " + NUCID + " is inconsistent with \n" +  
							  "                       r0=" + printSDS0(refR0) + " in the list of r0 for even-even nuclides\n";
						writeMessage(msg);
					}
				}
			}
			else{
				// For other daughters a user r0 wins only when isUseInputR0 is set. Otherwise the
				// dataset's own r0 is used, which may be null.
				if (Control.userR0!=null && Control.isUseInputR0) R0 = Control.userR0.clone();
				else R0=inputR0;
			}

			// Final fallback to the table. This also covers an even-even daughter whose r0 could
			// not be solved.
			if (R0==null) R0=getR0(Z,N);

			ensWrap.R0=R0;
			ensWrap.calcR0=calcR0;
			// The map is cleared so HF values from an earlier run on this wrap cannot survive a
			// failed recalculation.
			ensWrap.calcHFMap().clear();

			// When no R0 could be found, the map stays empty and process() then reports that no HF
			// could be calculated for each alpha.
			if (R0!=null){
				// calculate HF for all alphas 
				for (Level lev:ens.levelsV()){
					for (Alpha alp:lev.AlphasV()){
						ensWrap.calcHFMap().put(alp, calculateHF0(alp));
					}
				}
				return ensWrap;
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return ensWrap;
	}
	
	/**
	 * Wave number from the energy E and the reduced mass. A null Mr raises an exception inside the
	 * try, so the result is -1 rather than a crash.
	 */
	private double k (double E){
		try{
			return sqrt(2*E*Mr.x()*Config.KEV_PER_U)/197326.9804; // k
		}
		catch(Exception e){
			return -1;
		}
	}
	
	/**
	 * Angle from acos(sqrt(E*r/(const*Z))). When the argument exceeds 1, Math.acos gives NaN, and
	 * callers reject that by testing a0>0, which is false for NaN.
	 */
	private double alpha0 (double E, double r){
		try{
			return Math.acos(sqrt(E*r/(2879.92878*Z)));
		}
		catch(Exception e){
			return -1;
		}
	}
	
	/**
	 * Barrier exponent built from alpha0 and hbarv. It returns -1 when either input is not
	 * positive, NaN included.
	 */
	private double w0 (double E, double r){
		try{
			double a0 = alpha0(E, r);
			double hv = hbarv(E);
			if (a0>0 && hv>0) return 5759.85756 * Z * (a0-Math.sin(a0)*Math.cos(a0))/hv;
			return -1;
		}
		catch(Exception e){
			return -1;
		}
	}
	
	private double hbarv(double E){
		try{
			return sqrt(2d*E/(Mr.x()*Config.KEV_PER_U))* 197326.9804;
		}
		catch(Exception e){
			return -1;
		}
	}
	
	// velocity in fm/s
	private double v(double E){
		try{
			// sqrt(2E/(m*KEV_PER_U)) is a dimensionless speed ratio. The factor of speed-of-light
			// times 1e15 turns it into the fm/s named above.
			return sqrt(2d*E/(Mr.x()*Config.KEV_PER_U))*(2.99792458e8*1e15);
		}
		catch(Exception e){
			return -1;
		}
	}
	
	/**
	 * Decay constant lambda = 2v/r * mu^2*tan(a0)/(mu^2+tan^2(a0)) * exp(-2*w0). Callers turn it
	 * into a half-life as ln2/lambda. An invalid alpha0 yields -1.
	 */
	public double lambda(double E, double r, double mu ){
		try{
			double a0=alpha0(E,r);
			if (!(a0>0)) return -1;
			double w0 = w0(E,r);
			double msq=mu*mu;
			double ta = Math.tan(a0);
			return 2*v(E)/r * (msq*ta/(msq +ta*ta))* Math.exp(-2*w0);
		}
		catch(Exception e){
			return -1;
		}
	}
	
	/**
	 * Inverts the lambda formula for mu at a given half-life. From lambda*r*(mu^2+t^2) =
	 * 2*v*t*e^(-2w)*mu^2 it gives mu = sqrt(lambda*r*t^2/(2*v*t*e^(-2w) - lambda*r)). A negative
	 * denominator gives NaN, not -1.
	 */
	private double muFromT12(double E, double r, double pT12){
		try{
			double lambda = Math.log(2)/pT12;
			double a0=alpha0(E,r);
			if ((a0>0) && (lambda>0)){
				double ta=Math.tan(a0);
				double w0 = w0(E,r);
				return sqrt((lambda*r*ta*ta)/(2*v(E)*ta*Math.exp(-2*w0)-lambda*r));
			}
			return -1;
		}
		catch(Exception e){
			return -1;
		}
	}

	/**
	 * Solves the radius at which the calculated half-life equals pT12, then returns r/A^(1/3). It
	 * starts at r = 1.51*A^(1/3); for A=208 that is 1.51*5.925 = 8.947. Each pass corrects r by a
	 * log-ratio step, re-solves mu at the new radius and recomputes the half-life. It stops when
	 * the relative mismatch is at most 1e-8. It returns -1 for a missing dataset, a daughter that
	 * is not even-even, a failed mu solve, or more than 41 passes.
	 */
	private double r0(double Ea, double pT12){
		try{
			if (ens==null || !isEvenEven) return -1;
			double r = 1.51 * Math.pow(A, 1d/3);
			double alpha0 = alpha0(Ea, r);
			double k = k(Ea);
			double muAP = 2.987/k/r;
			double pT12Calc = Math.log(2)/lambda(Ea, r, muAP);
			double dr;
			int nTries =0;
			double mu;
			boolean isGood=true;
			// If the calculated half-life is too long, ln(pT12Calc/pT12) > 0 and r grows, which
			// shortens the calculated half-life on the next pass.
			while(Math.abs(pT12Calc - pT12)>pT12*1e-8){
				dr = Math.log(pT12Calc/pT12)/(1.013546143535879e-5*sqrt( Mr.x()*Config.KEV_PER_U*1439.96439*Z/r )*
						(Math.sin(alpha0)+1/Math.sin(alpha0)));
				r=r+dr;
				alpha0 = alpha0(Ea, r);
				muAP = 2.987/k/r;
				
				// Final copies are needed because the lambda below can only capture effectively
				// final locals.
				final double a1 = alpha0;
				final double r1 = r;
				Function1D fMu = x -> x+Math.tan(a1)*Math.tan(x*k*r1);
				String ms = EquationSolver.NRMethod(fMu, muAP);
				// The try counter is checked before it is incremented, so passes with nTries 0
				// through 40 proceed and the 42nd one breaks.
				if (Str.isNumeric(ms) && nTries<=40){
					nTries++;
					mu = Double.parseDouble(ms);
				}
				else {
					isGood=false;
					break;
				}
				
				pT12Calc = Math.log(2)/lambda(Ea, r, mu);
			}
			if (isGood) return r/Math.pow(A, 1d/3);
			
			return -1;
		}
		catch (Exception e){
			return -1;
		}
	}
	
	
	/**
	 * Alternative r0 solver. It makes one log-ratio correction from r = 1.5*A^(1/3). It then runs
	 * Newton's method on r for the condition mu + tan(a0)*tan(mu*k*r) = 0, with mu taken from the
	 * half-life through muFromT12. The result is -1 when the solver output is not numeric.
	 */
	private double r0_method2(double Ea, double pT12){
		try{
			if (ens==null || !isEvenEven) return -1;
			double r = 1.5 * Math.pow(A, 1d/3);
			double k = k(Ea);
			double alpha0 = alpha0(Ea, r);
			double muAP = 2.987/k/r;
			double pT12Calc = Math.log(2)/lambda(Ea, r, muAP);
			
			// Initialize
			double dR = Math.log(pT12Calc/pT12)/(1.013546143535879e-5*sqrt( Mr.x()*Config.KEV_PER_U*1439.96439*Z/r )*
					(Math.sin(alpha0)+1/Math.sin(alpha0)));
			r = r+dR;
			
			Function1D fR = r1 -> {
				double k1 = k(Ea);
				double a1 = alpha0(Ea, r1);
				double ta1 = Math.tan(a1);
				double mu1 = muFromT12(Ea, r1, pT12);
				return mu1 + ta1*Math.tan(mu1*k1*r1);
			};
			
			String rs = EquationSolver.NRMethod(fR, r);
			
			if (Str.isNumeric(rs)){
				r = Double.parseDouble(rs);
				return r/Math.pow(A, 1d/3);
			}
			else return -1;
		}
		catch(Exception e){
			return -1;
		}
	}
	
	/**
	 * Solves mu + tan(a0)*tan(mu*k*r) = 0 by Newton's method, starting from 2.987/(k*r). The
	 * solver returns a string, so a non-numeric result maps to -1.
	 */
	private double mu(double Ea, double r){
		try{
			if (ens==null) return -1;
			double k = k(Ea);
			double alpha0 = alpha0(Ea, r);
			double muAP = 2.987/k/r;
			
			Function1D fMu = mu -> mu+Math.tan(alpha0)*Math.tan(mu*k*r);
			
			String ms = EquationSolver.NRMethod(fMu, muAP);

			if (Str.isNumeric(ms)){
				return Double.parseDouble(ms);
			}
			return -1;
		}
		catch(Exception e){
			return -1;
		}
	}
	
	/**
	 * HF is the experimental partial half-life divided by the calculated one at R = r0*A^(1/3).
	 * For example, 10 s measured against 2 s calculated gives HF = 5. A non-positive mu yields -1.
	 */
	private double HF(double Ea, double pT12, double r0){
		try{
			double r = r0 * Math.pow(A, 1d/3);
			double mu = mu(Ea, r);
			if (mu<=0) return -1;
			double pT12Calc = Math.log(2)/lambda(Ea, r, mu);
			double hf = pT12 /pT12Calc;
			return hf;
		}
		catch(Exception e){
			return -1;
		}
	}
	
	/**
	 * HF for a daughter that is not even-even. Its uncertainty comes from finite differences:
	 * energy, partial T1/2 and R0 are each shifted up and down by their uncertainties, HF is
	 * recomputed each time, and the three spreads are combined in quadrature. A missing map entry
	 * throws inside the try, so the method writes an error message and returns null.
	 */
	public SDS2XDX calculateHF0(Alpha alp){
		SDS2XDX HF=null;
		try{
			if (isEvenEven) return calculateHF_EE(alp);
			if(ens==null || R0==null) return null;
			
			SDS2XDX ET = ensWrap.ETMap.get(alp); // energy
			SDS2XDX pT12 = ensWrap.pT12Map.get(alp);	// partial T1/2
			
			double e = ET.x();
			double de = ET.dx();
			
			double t=pT12.x();
			double dtu=pT12.dxu();
			double dtl=pT12.dxl();
			
			double r0 = R0.x();
			double dru = R0.dxu();
			double drl = R0.dxl();
			
			double dhu1=0, dhl1=0, dhu2=0, dhl2=0, dhu3=0, dhl3=0;
			
			double hf = HF(e, t, r0);
			
			if (de>0){
				dhu1 = HF(e+de, t, r0) - hf;
				dhl1 = hf - HF(e-de, t, r0);
				// Both shifts moving HF the same way means HF is not monotonic over the interval.
				// That component is dropped rather than guessed.
				if (dhu1*dhl1<=0){
					// something wrong
					dhu1=0; dhl1=0;
					ensWrap.writeMessage(alp, "*** Error: something wrong when calculating HF uncertainty from energy uncertainty at Ea=" + alp.ES() + "\n");
				}
				else if (dhu1<0){
					double temp=dhu1;
					dhu1=dhl1;
					dhl1=temp;
				}
			}
			if (dtu>0 && dtl>0){
				dhu2 = HF(e, t+dtu, r0) - hf;
				dhl2 = hf - HF(e, t-dtl, r0);
				if (dhu2*dhl2<=0){
					// something wrong
					dhu2=0; dhl2=0;
					ensWrap.writeMessage(alp, "*** Error: something wrong when calculating HF uncertainty from T1/2 uncertainty at Ea=" + alp.ES() + "\n");	
					}
				else if (dhu2<0){
					double temp=dhu2;
					dhu2=dhl2;
					dhl2=temp;
				}	
			}
			if (dru>0 && drl>0){
				dhu3 = HF(e, t, r0 + dru) - hf;
				dhl3 = hf - HF(e, t, r0 - drl);
				if (dhu3*dhl3<=0){
					dhu3=0;
					dhl3=0;
					ensWrap.writeMessage(alp, "*** Error: something wrong when calculating HF uncertainty from R0 uncertainty\n");
				}
				else if (dhu3<0){
					double temp=dhu3;
					dhu3=dhl3;
					dhl3=temp;
				}
				
			}
			
			double dhu = Math.sqrt(dhu1*dhu1 + dhu2*dhu2 + dhu3*dhu3);
			double dhl = Math.sqrt(dhl1*dhl1 + dhl2*dhl2 + dhl3*dhl3);
			
			String dts = pT12.ds();
			String des = ET.ds();
			
			HF=new SDS2XDX();
			HF.setValues(hf, dhu, dhl, errorLimit);
			// A large range means the upper and lower spreads differ by a factor of 100 or more,
			// as in dhu=5 against dhl=0.04 (log10 of 125 is about 2.1). In that case the HF gets a
			// flat 50% uncertainty, and the message shows the full range instead.
			boolean isLargeRange=false;
			if (dhu>0 && dhl>0){
				double f=Math.abs(Math.log10(dhu/dhl));
				if (f>=2) isLargeRange=true;
			}
			
			// The uncertainty text is cleared when the T1/2 uncertainty string is non-numeric,
			// non-empty and has no '+', or when the energy uncertainty string is non-numeric and
			// non-empty.
			if ((!Str.isNumeric(dts) &&  dts.length() > 0 && !dts.contains("+")) || 
				(!Str.isNumeric(des) &&  des.length() > 0) 
				|| isLargeRange){
				String msg= "*** Warning: uncertainty in HF for Ea=" + alp.ES() + " can't be calculated\n";
				if (isLargeRange) {
					HF.setValues(hf, hf*0.5); // set symmetric default uncertainty: 50%
					
					if (HF.dxu()>0){
						msg= "*** Warning: uncertainty (too large) in HF for Ea=" + alp.ES() + " can't be calculated\n";
						SDS2XDX HF1 = new SDS2XDX();
						// The uncertainty passed here, capped at 99, only sets how many digits
						// each end of the printed range keeps.
						HF1.setValues(hf-dhl, Math.min(0.5*dhl, 99), 99);
						String s1 = HF1.s();
						HF1.setValues(hf+dhu, Math.min(0.5*dhu, 99), 99);
						String s2 = HF1.s();
						msg+="             HF range: " + s1 + " to " + s2 + "\n";
					}
				}
				HF.setDS("");
				ensWrap.writeMessage(alp, msg);
			}
			checkUncertainty(HF, alp);
		}
		catch (Exception e){HF=null; writeMessage("*** Error: HF for Ea=" + alp.ES() + " can't be calculated: " + e + "\n");}
		return HF;
	}
	
	private double sq(double x){return Math.pow(x, 2);}
	private double sqrt(double x){return Math.sqrt(x);}
	
	/**
	 * HF for even-even daughters, where r0 was solved from this dataset's ground-state branch.
	 * Perturbing an input therefore also changes r0. Each uncertainty term recomputes HF with the
	 * r0 bound that calculateR0 solved for the same perturbation, and falls back to the nominal r0
	 * when that bound is zero. The BR and intensity terms change only r0 and contribute nothing
	 * when their bound is missing.
	 */
	public SDS2XDX calculateHF_EE(Alpha alp){
		SDS2XDX HF=null;
		try{
			if (ens==null || R0==null) return null;
			
			SDS2XDX ET = ensWrap.ETMap.get(alp); // energy
			SDS2XDX pT12 = ensWrap.pT12Map.get(alp);	// partial T1/2
			String FLS = alp.getFLS();
			float EF = EnsdfUtil.s2f(FLS);
			
			// When both getFLI() and the numeric value of FLS are zero, a fixed HF of 1.0 with no
			// uncertainty is returned without any computation.
			if (alp.getFLI()==0 && EF==0) return  new SDS2XDX("1.0", "", Control.errorLimit);
			
			double e = ET.x();
			double de = ET.dx();
			
			double pt = pT12.x();
			double dptu = pT12.dxu();
			double dptl = pT12.dxl();
			
			double r0 = R0.x();
			
			double dbr = BR.dx();
			
			double dhu1=0, dhl1=0, dhu2=0, dhl2=0, dhu3=0, dhl3=0, dhu4=0, dhl4=0;
			
			double hf = HF(e, pt, r0);
			
			if (de>0){
				if (r0_qmax>0) dhu1 = HF(e+de, pt, r0_qmax) - hf;
				else dhu1 = HF(e+de, pt, r0) - hf;
				
				if (r0_qmin>0) dhl1 = hf - HF(e-de, pt, r0_qmin);
				else dhl1 = hf - HF(e-de, pt, r0);
				
				if (dhu1*dhl1<=0){	dhu1=0; dhl1=0; }
				else if (dhu1<0){ double temp=dhu1; dhu1=dhl1; dhl1=temp;}
			}
			if (dptu>0 && dptl>0){
				if (r0_tmax>0) dhu2 = HF(e, pt+dptu, r0_tmax) - hf;
				else dhu2 = HF(e, pt+dptu, r0) - hf;
				
				if (r0_tmin>0) dhl2 = hf - HF(e, pt-dptl, r0_tmin);
				else dhl2 = hf - HF(e, pt-dptl, r0);
				
				if (dhu2*dhl2<=0){ dhu2=0; dhl2=0; }
				else if (dhu2<0){ double temp=dhu2; dhu2=dhl2; dhl2=temp;}	
			}
			if (dbr>0){
				if (r0_bmax>0) dhu3 = HF(e, pt, r0_bmax) - hf;
				else dhu3 = 0;
				
				if (r0_bmin>0) dhl3 = hf - HF(e, pt, r0_bmin);
				else dhl3 = 0;
				
				if (dhu3*dhl3<=0){ dhu3=0; dhl3=0; }
				else if (dhu3<0){ double temp=dhu3;	dhu3=dhl3; dhl3=temp;}
			}
				
			double dia0 = alp.DID();
			if (dia0>0){
				if (r0_I0max>0) dhu4 = HF(e, pt, r0_I0max) - hf;
				else dhu4 = 0;
				
				if (r0_I0min>0) dhl4 = hf - HF(e, pt, r0_I0min);
				else dhl4 = 0;
				
				if (dhu4*dhl4<=0){ dhu4=0; dhl4=0; }
				else if (dhu4<0){ double temp=dhu4;	dhu4=dhl4; dhl4=temp;}
			}
			
			// Four independent contributions: energy, partial T1/2, BR and intensity. Unlike
			// calculateHF0 there is no large-range handling here.
			double dhu = sqrt(dhu1*dhu1 + dhu2*dhu2 + dhu3*dhu3 + dhu4*dhu4);
			double dhl = sqrt(dhl1*dhl1 + dhl2*dhl2 + dhl3*dhl3 + dhl4*dhl4);
			
			String dts = pT12.ds();
			String des = ET.ds();
			
			HF=new SDS2XDX();
			HF.setValues(hf, dhu, dhl, errorLimit);
			
			if ((!Str.isNumeric(dts) &&  dts.length() > 0 && !dts.contains("+")) || 
				(!Str.isNumeric(des) &&  des.length() > 0) 
					){
				ensWrap.writeMessage(alp, "*** Warning: uncertainty in HF for Ea=" + alp.ES() + " (EvenEven) can't be calculated\n");
				HF.setDS("");
			}
			checkUncertainty(HF, alp);
		}
		catch (Exception e){HF=null; writeMessage("*** Error: HF for Ea=" + alp.ES() + " can't be calculated: " + e + "\n");}
		return HF;
	}
	
	/**
	 * Variant that propagates uncertainty analytically instead of by finite differences. It treats
	 * lambda as the product f*g*h of a velocity-over-radius term, the mu/alpha0 term and
	 * exp(-2*w0). It differentiates each with respect to energy, radius and reduced mass, then
	 * combines the results with the relative T1/2 uncertainty.
	 */
	public SDS2XDX calculateHF(Alpha alp){
		SDS2XDX HF=null;
		try{
			if (isEvenEven) return calculateHF_EE(alp);
			if(ens==null || R0==null) return null;
			
			SDS2XDX ET = ensWrap.ETMap.get(alp); // energy
			SDS2XDX pT12 = ensWrap.pT12Map.get(alp);	// partial T1/2
			
			double e = ET.x();
			double de = ET.dx();
			
			double t=pT12.x();
			double dtu=pT12.dxu();
			double dtl=pT12.dxl();
			
			// R in fm with its uncertainty. A missing symmetric uncertainty falls back to the mean
			// of the asymmetric sides, or 0.
			SDS2XDX R = R0.multiply(Math.pow(A, 1d/3));
			double r = R.x();
			double dru = R.dxu();
			double drl = R.dxl();
			double dr = R.dx();
			if (dr<=0) {
				if (dru>0) dr=(dru+drl)/2;
				else dr=0;
			}
			
			double m = Mr.x();
			double dm = Mr.dx();
			if (dm<=0 && Mr.dxu()>0){
				dm = (Mr.dxu()+Mr.dxl())/2;
			}
			
			double mu = mu(e, r);
			double l = lambda(e, r, mu);
			double pT12Calc = Math.log(2)/l;
			double hf = t/pT12Calc;
			
			double k = k(e);
			double a0 = alpha0(e, r);
			double w = w0(e, r);
			double ta = Math.tan(a0);
			
			double f = sqrt(e/Mr.x())/r;
			double g = mu*mu*ta/(mu*mu + ta*ta);
			double h = Math.exp(-2*w);
			
			double dfde = f/(2*e);
			double dfdr = -f/r;
			double dfdm = -f/(2*m);
			
			// From cos^2(a0) = E*r/(const*Z), differentiating gives da0/dE = -cot(a0)/(2E); the
			// same form holds for r.
			double temp = -0.5*Math.cos(a0)/Math.sin(a0);
			double dade = temp/e;
			double dadr = temp/r;
			
			temp = w*(1-Math.cos(2*a0))/(a0-Math.sin(2*a0)/2);
			double dhde = -2*h*(-w/(2*e) + temp*dade);
			double dhdr = -2*h*temp*dadr;
			double dhdm = -h*w/m;
						
			double dkde = k/(2*e);
			double dkdm = k/(2*m);
			
			temp = ta * (1+mu*mu/(ta*ta));
			double A1 = 2*mu/Math.sin(2*a0);
			double B1 = mu*temp;
			double C1 = 1+k*r*temp;
			
			// Implicit differentiation of mu + tan(a0)*tan(mu*k*r) = 0 gives the sensitivity of mu
			// to E, r and m.
			double dude = (A1*dade - B1*r*dkde)/(C1);
			double dudr = (A1*dadr - B1*k)/(C1);
			double dudm = B1*r*dkdm/(C1);
			
			temp = (mu*mu + ta*ta); temp=temp*temp;
			double dgdu = 2*mu*ta*ta*ta/temp;
			double dgda = mu*mu*(1+ta*ta)*(mu*mu - ta*ta)/temp;
			
			double dgde = dgdu*dude + dgda*dade;
			double dgdr = dgdu*dudr + dgda*dadr;
			double dgdm = dgdu*dudm;
			
			// Logarithmic derivatives add: d(lambda)/lambda = df/f + dg/g + dh/h.
			double dlde = l*(dfde/f + dgde/g + dhde/h);
			double dldr = l*(dfdr/f + dgdr/g + dhdr/h);
			double dldm = l*(dfdm/f + dgdm/g + dhdm/h);
					
			temp = dlde*dlde*de*de;
			temp+= dldr*dldr*dr*dr;
			temp+= dldm*dldm*dm*dm;
			
			double dl = sqrt(temp);
			// HF = t*lambda/ln2, so its relative uncertainty is the quadrature sum of dt/t and
			// d(lambda)/lambda, applied separately to the upper and lower T1/2 errors.
			double dhu = sqrt(sq(dtu/t) + sq(dl/l)) * hf;
			double dhl = sqrt(sq(dtl/t) + sq(dl/l)) * hf;
			
			String dts = pT12.ds();
			String des = ET.ds();
			
			HF=new SDS2XDX();
			HF.setValues(hf, dhu, dhl, errorLimit);
			
			if ((!Str.isNumeric(dts) &&  dts.length() > 0 && !dts.contains("+")) || 
				(!Str.isNumeric(des) &&  des.length() > 0) ){
				ensWrap.writeMessage(alp, "*** Warning: uncertainty in HF for Ea=" + alp.ES() + " can't be calculated\n");
				HF.setDS("");
			}
			checkUncertainty(HF, alp);
		}
		catch (Exception e){HF=null; writeMessage("*** Error: HF for Ea=" + alp.ES() + " can't be calculated: " + e + "\n");}
		return HF;
	}
	
	/**
	 * Removes the uncertainty from a value that has one when the inputs it came from lack one.
	 * That happens when the parent T1/2 has no uncertainty, when DBR is blank and BR is below 0.9,
	 * or when DRI is blank and the intensity is below 90. The numeric value is saved and restored
	 * around setValues so it keeps full precision after being reset from its printed string.
	 */
	private void checkUncertainty(SDS2XDX HF, Alpha alp){
		try{
			if (HF.DS().isEmpty()) return;
			if (HF.dxu()<=0) return;
			boolean setNoDS=false;
			// drop the uncertainty if T1/2, BR or IA is given without uncertainty
			String dts = ens.parentAt(0).level().DT12S();
			String dbrs = ens.norm().DBRS();
			if (dts.isEmpty()) setNoDS = true;
			else if (dbrs.isEmpty() && BR.x()<0.899999) setNoDS=true;
			else if (alp.DRIS().isEmpty() && alp.ID()<89.999) setNoDS=true;
			
			if (setNoDS) {
				double x = HF.x();
				HF.setValues(HF.s(), "");
				HF.setX(x);
			}
		}
		catch (Exception e){e.printStackTrace();}
	}
	
	/**
	 * Solves r0 from the first alpha of the first level, which must be a ground state: numeric
	 * energy and EF not above 0. Energy shifts fill r0_qmax/qmin, and partial-T1/2 shifts give the
	 * second uncertainty component. The parent T1/2, BR and intensity bounds are solved only
	 * inside the T1/2 branch, so they stay 0 when the partial T1/2 lacks either uncertainty side.
	 * The local R0 shadows the field; calculate assigns the returned value.
	 */
	public SDS2XDX calculateR0(){
		SDS2XDX R0 = null;
		try{
			if (ens==null || !isEvenEven) return null;
			
			Level lev = ens.levelAt(0);
			Alpha alp = lev.alphaAt(0);
			
			String es = lev.ES();
			double ef = lev.EF();
			if (!Str.isNumeric(es) || ef>0 ) {
				writeMessage("***Warnng: no g.s. found in " + ens.DSId() + " and R0 can't be calculated for decay daughter " + NUCID + "\n");
				return null;
			}
			
			SDS2XDX ET = ensWrap.ET0; // alpha of gs
			SDS2XDX pT12 = ensWrap.pT12Map.get(alp);	// partial T1/2
			
			// use unperturbed values of E and T1/2
			double e = ET.x();
			double de = ET.dx();
			
			double t=pT12.x();
			double dtu=pT12.dxu();
			double dtl=pT12.dxl();
			
			double r0 = r0(e, t);
			
			double dru1=0, drl1=0, dru2=0, drl2=0;
			
			// uncertainty from energy uncertainty
			if (de>0){
				r0_qmax = r0(e+de, t);
				r0_qmin = r0(e-de, t);
				dru1 = r0_qmax - r0;
				drl1 = r0 - r0_qmin;
				if (dru1*drl1<=0){
					// something wrong in calculating uncertainty
					dru1=0; drl1=0;
					writeMessage("*** Error: something wrong when calculating R0 uncertainty from energy uncertainty\n");
				}
				else if (dru1<0){
					double temp=dru1;
					dru1=drl1;
					drl1 = temp;
				}
			}
			if (dtu>0 && dtl>0){
				dru2 = r0(e, t+dtu) - r0;
				drl2 = r0 - r0(e, t-dtl);
				if (dru2*drl2<=0){
					// something wrong
					dru2=0; drl2=0;
					writeMessage("*** Error: something wrong when calculating R0 uncertainty from T1/2 uncertainty\n");
				}
				else if (dru2<0){
					double temp=dru2;
					dru2 = drl2;
					drl2=temp;
				}
				// Next 3 uncertainties for calculation of R0_Min and R0_Max for HF calculation
				SDS2XDX TP = ensWrap.T12();
				double t0 = TP.x();
				double dt0u = TP.dxu();
				double dt0l = TP.dxl();
				
				SDS2XDX BR = ensWrap.BR(); // branching ratio
				double br = BR.x();
				double dbr = BR.dxu();
				
				// The partial half-life is T/(BR*IA). For example, T=100 s, BR=0.5 and IA=80% give
				// 100/0.5/0.8 = 250 s. Raising BR or IA therefore shortens it.
				double ia0 = alp.ID()/100.0;
				double dia0 = alp.DID()/100.0;
				if (dt0u >0){
					r0_tmax = r0(e, (t0+dt0u)/br/ia0);
				}
				// The lower bounds are computed only when the uncertainty is smaller than the
				// value, which keeps the perturbed half-life and divisors positive.
				if (dt0l>0 && dt0l<t0){
					r0_tmin = r0(e, (t0-dt0l)/br/ia0);
				}
				if (dbr>0){
					r0_bmax = r0(e, t0/ia0/(br+dbr));
					if (dbr<br) r0_bmin = r0(e, t0/ia0/(br-dbr));
				}
				if (dia0>0){
					r0_I0max = r0(e, t0/br/(ia0+dia0));
					if (dia0<ia0) r0_I0min = r0(e, t0/br/(ia0-dia0));
				}
			}
			
			double dru = Math.sqrt(dru1*dru1 + dru2*dru2);
			double drl = Math.sqrt(drl1*drl1 + drl2*drl2);
			
			String dts = pT12.ds();
			String des = ET.ds();
			
			
			R0=new SDS2XDX();
			// A fixed limit of 99 here, rather than errorLimit, sets the rounding of the printed
			// r0.
			R0.setValues(r0, dru, drl, 99);
			
			if ((!Str.isNumeric(dts) &&  dts.length() > 0 && !dts.contains("+")) || 
				(!Str.isNumeric(des) &&  des.length() > 0) ){
				writeMessage("*** Warning: non-numerical uncertainty in T1/2 or energy. Uncertainty in R0 can't be calculated\n");
				double x=R0.x();
				R0.setValues(R0.s(), "");
				R0.setX(x);
			}
			
			// Echoes the accumulated message buffer to standard output.
			System.out.println(getMessage());
			
			checkUncertainty(R0, alp);
		}
		catch (Exception e){writeMessage("*** Error: R0 can't be calculated for decay daughter " + NUCID + ": " + e + "\n");}
		return R0;
	}
	
	/**
	 * Diagnostic that builds the alpha energy as Q + parent level energy - EL and the partial T1/2
	 * as parent T1/2 over a scaled BR. It runs both r0 solvers and returns only the first result.
	 * It depends on calculate having set Mr, ens and isEvenEven, otherwise r0() returns -1.
	 */
	public double checkMethod(double EL){
		if (Z>0 && N>0){
			try{
				int A = Z + N;
				double R = 1.5*Math.pow(A, 1d/3);
				double Q = ens.parentAt(0).QF();
				double EP = ens.parentAt(0).level().EF();
				double Ea = Q + EP - EL;
				double br = ens.norm().BRD()*0.97;
				double pT12 = ens.parentAt(0).level().T12D()/br;
				
				double R1 = r0(Ea, pT12);
				r0_method2(Ea, pT12);
				
				return R1;
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}
		return -1;
	}
	
	public SDS2XDX getR0(int Z, int N){
		return Config.getR0(Z, N);
	}

	/**
	 * Adopted R0 if one is set, otherwise the table value for the current Z and N.
	 */
	public SDS2XDX getR0(){
		if (R0!=null) return R0;
		return getR0(Z, N);
	}
	
	public boolean isAlpha() {
		return isAlpha;
	}

	public boolean isEvenZ() {
		return isEvenZ;
	}

	public boolean isEvenN() {
		return isEvenN;
	}

	public boolean isEvenEven() {
		return isEvenEven;
	}

	public SDS2XDX inputR0() {
		return inputR0;
	}

	public SDS2XDX calcR0() {
		return calcR0;
	}

	public String NUCID() {
		return NUCID;
	}

	public String parentNUCID() {
		return parentNUCID;
	}
	
	/**
	 * Writes the report header, processes every wrapped dataset in order, then writes the report
	 * file and the output.
	 */
	@Override
	public void start(){
		printToReport(printUncertaintySettingsForRI(" "));
		printToReport("\n" + printDeclaration("** "));
		if (Control.isUseQFromAME){
			String msg = "\n### Q-values from AME2020 instead of from dataset will be used for calculations\n";
			printToReport(msg);
		}
		for (AlphaEnsdfWrap ensWrap:ensdfWrapsV){
			process(ensWrap);
		}
		printToReport("\nEnd of report\n");
		writeReport();
		writeOutput();
	}
	
	@Override
	public void process(AlphaEnsdfWrap ensWrap){
		StringBuilder temp = new StringBuilder();
		String newLabel = "<new>";
		String oldLabel = "<old>";
		String levelSeparator = Str.repeat("-", 90);
		String datasetSeparator = Str.repeat("#", 90);
		String title="";

		String noCalcMsg = "";
		String indent="     ";
		String newDecayLine ="";
		String prevMsg = message;
		clearMessage();
		
		ENSDF ens = ensWrap.getENSDF();
		
		String dsid = ens.DSId0();
		Parent parent = ens.parentAt(0);
		
		title="Dataset=<" + dsid + ">"; int len = title.length(); int p = 20;
		title = datasetSeparator.substring(0, p) + title + datasetSeparator.substring(p+len);
		
		writeMessage("\n");
		writeMessageln(datasetSeparator);
		writeMessageln("          AlphaHF report for dataset: << " + dsid + " >>");
		writeMessageln(datasetSeparator);
		writeMessage("\n");
		writeMessage(indent + parent.recordLine() + "\n");
		writeMessage(indent + ens.norm().recordLine() + "\n\n");
		
		noCalcMsg = "    No HF to be calculated for dataset:" + dsid + "\n";
		
		boolean isDifferentR0FromGUI = false;
		// Both a user r0 and a dataset r0 exist and they differ in value text or uncertainty text;
		// this selects the "set by the user" note.
		if (ensWrap.inputR0!=null && Control.userR0!=null && 
				(!Control.userR0.s().equals(ensWrap.inputR0.s()) || !Control.userR0.ds().equals(ensWrap.inputR0.ds())) ) isDifferentR0FromGUI=true;
		
		ensWrap.setNoteForR0("");
		if (Control.isUseInputR0 && Control.userR0!=null && !Control.userR0.equals(ensWrap.inputR0)) ensWrap.R0=Control.userR0;
		String msg="";
		
		int ns = ens.nTotAlp();
		temp.setLength(0);
		if (ns!=0 && !parent.QS().isEmpty() && !parent.level().T12S().isEmpty()){	// Can be None
			String parsingMsg = ensWrap.getMessage();
			if (parsingMsg.length()>0) writeMessage(parsingMsg);
			calculate(ensWrap);
			if (ensWrap.R0 !=null){
				String s="";
				Nucleus nuc = ens.nucleus();
				String NUCID = ensWrap.NUCID;
				String nucS = "{+" + nuc.A() + "}"+ nuc.En();
				Normal norm = ens.norm();
				
				try{
					String rs="";
					SDS2XDX rx = ensWrap.R0();
					// For an asymmetric r0 the note quotes the larger of the two uncertainty
					// strings.
					if (rx.dsu().equals(rx.dsl())) rs = EnsdfUtil.printValueAsComment("", rx.s(), rx.ds());
					else {
						String ds=rx.dsu();
						if (rx.dxu()<rx.dxl()) ds=rx.dsl();
						rs = EnsdfUtil.printValueAsComment("", rx.s(), ds);
					}
					// The note explains where r0 came from: solved from HF=1.0 for even-even, set
					// by the user, or interpolated from neighbouring even-even nuclides.
					if (ensWrap.isEvenEven){
						s = "The nuclear radius parameter r{-0}(" + nucS + ")=" + rs + " is deduced from " +
								"assumed HF=1.0 for the ground-state to ground-state alpha decay branch";
					}
					else if (ensWrap.isUseInputR0 && (Control.userR0!=null || ensWrap.inputR0!=null)){
						if (Control.userR0!=null && (ensWrap.inputR0==null || isDifferentR0FromGUI))
						s = "The nuclear radius parameter r{-0}(" + nucS + ")=" + rs + " is set by the user of this HF calculating code.";
					}
					else{
						s = "The nuclear radius parameter r{-0}(" + nucS + ")=" + rs + " is deduced from " +
								"interpolation of radius parameters of the adjacent even-even nuclides in 2020Si16";
					}
				}
				catch (Exception e){
					
				}
	
				msg="";
				msg += "\n" + "   ***  r0=" + printSDS0(ensWrap.R0()) + "   for " + NUCID + " (Z=" + Z + " N=" + N + ")\n";
				if (!s.isEmpty()) {
					ensWrap.setNoteForR0(s);
					Vector<String> tempV=Str.wrapString(s, 80);
					for (String line:tempV) msg+= "   ***    " + line+"\n";
				}
				else if (ensWrap.inputR0()!=null) msg += "   ***    in the input dataset\n";
				msg+="\n";
	
				writeMessage(msg);
			}
			
			// calculate HF *****************************/
			String IAS="";
			String	DIAS="";
			String HFS="";
			SDS2XDX HF=null, ET=null, PT=null, AIA=null;
			
			// Each alpha gets a block with its level record, the old alpha record and the record
			// with the new HF, followed by the values used.
			for (int i=0; i<ens.nLevels(); i++){
				Level lev = ens.levelAt(i);
				for (int j=0; j<lev.nAlphas(); j++){
					Alpha alp = lev.alphaAt(j);
					IAS="";	DIAS="";HFS="";
					
					// add header
					temp.append("\n" + levelSeparator + "\n");
					temp.append(indent + lev.recordLine() + "\n");
					temp.append(oldLabel + alp.recordLine() + "\n");
					newDecayLine=alp.recordLine(); // preparation for newLabel line containing HF values
					
					// get values
					HF=checkS2X(ensWrap.calcHFMap().get(alp));
					ET=checkS2X(ensWrap.ETMap().get(alp));
					PT=checkS2X(ensWrap.pT12Map().get(alp));
					AIA=checkS2X(ensWrap.AIAMap().get(alp));
					
					if (HF==null) {
						temp.append("\nNo HF can be calculated!\n");
					} 
					else{
						HFS = HF.s();
						IAS = alp.RIS();
						DIAS = alp.DRIS();
						
						String s = HF.s();
						String ds = HF.ds();
						boolean isAsym=false;
						// An asymmetric HF is shown with the mean of its two uncertainties. If
						// that mean reaches the value itself, EnsdfUtil.symmetrize supplies the
						// centre and width instead. For example, 2.0 +0.6 -0.2 becomes 2.0 with
						// 0.4.
						if (HF.dxu()>0 && !HF.dsu().equals(HF.dsl())){
							double dx = (HF.dxu()+HF.dxl())/2;
							double x = HF.x();
							SDS2XDX HF1 = new SDS2XDX();
							if (dx>=x){
								double[] xs = EnsdfUtil.symmetrize(x, HF.dxu(), HF.dxl());
								x=xs[0];
								dx=xs[1];
							}
							HF1.setValues(x, dx, HF.getErrorLimit());
							s = HF1.s();
							ds = HF1.ds();
							isAsym=true;
						}
						
						msg="";
						// When the intensity has no uncertainty but HF or R0 does, a weak branch
						// (IA below 90) gets HF rounded to one decimal with no uncertainty. A
						// strong branch keeps its uncertainty, and the DIA assumed by the wrap is
						// noted.
						if (DIAS.isEmpty() && (!ds.isEmpty() || !ensWrap.R0().ds().isEmpty())) {
							if (alp.ID()<90) {
								s = Str.roundToNDigitsAfterDot(HFS, 1);
								ds="";
							}
							else {
								SDS2XDX IA = ensWrap.adjustedIAMap().get(alp);
								if (IA!=null){
									int DI=(int)IA.dx();
									msg = "DIA=" + DI + " is assumed and kept for IA=" + IAS;
									msg=indent + msg + "\n\n";
								}
							}
						}

						newDecayLine=EnsdfUtil.replaceHFOfAlphaLine(newDecayLine, s, ds);
						temp.append(newLabel+ newDecayLine + "\n");
						
						temp.append("\n");
						if (!msg.isEmpty()) temp.append(msg);
						
						// AIA is held as a fraction; it is scaled to percent for the IA(%) column.
						AIA = AIA.multiply(100f);
						msg = ensWrap.getMessage(alp);
						if (msg!=null && msg.length()>0){
							temp.append(msg + "\n");
						}

						temp.append(indent+"Total decay energy = " + printSDS0(ET, 8,2) + 
						            "  IA(%)= " + printSDS0(AIA,8,2) +
						            " partial T1/2 (s) = " + printSDS0(PT) + "\n");
						temp.append(indent+"  Hindrance Factor = " + printSDS0(HF, 8,6) + "\n");
						if (isAsym) temp.append(indent+"           adopted = " + printSDS(s, ds, 8,6, "LEFT") + "\n");

					}
					
				}
				
			}

			if (temp.length()==0) {
				writeMessage(noCalcMsg);
			}
			else {
				writeMessage(temp.toString());
			}
			
		}
		else{
			// no HF can be calculated
			writeMessage(noCalcMsg);
		}
		
		if (message.length()>0) printToReport(message);
		
		// The buffer keeps growing across datasets because the earlier content is restored in
		// front of this block.
		message = prevMsg + "\n" + message;
	}	
	
	/**
	 * Re-rounds a value whose one-digit lower uncertainty, once printed, equals the printed value
	 * while the real interval does not reach zero. For example, 3.2 -2.6 prints as 3 with 3,
	 * suggesting an overlap with zero, so it is reformatted with limit 99 to show more digits.
	 * Null input, negative uncertainties, a zero value or multi-character uncertainty strings are
	 * returned untouched, as are parse failures.
	 */
	private SDS2XDX checkS2X (SDS2XDX sx){
		if (sx==null) return sx;
		if (sx.dxu()<0 || sx.dxl()<0 || sx.x()==0) return sx;
		String s = sx.s();
		String dsl = sx.dsl();
		String dsu = sx.dsu();
		String ds = sx.ds();
		if ((dsl.length()>1) || (dsu.length()>1)) return sx;
		try{
			double x = Math.abs(Double.parseDouble(s));
			double dx=0;
			SDS2XDX temp = new SDS2XDX(s,ds);
			boolean isOverlapZero = true;
			
			if (sx.x()>0) {
				dx=temp.dxl();
				if (sx.x()>sx.dxl()) isOverlapZero = false;
			}
			else {
				dx=temp.dxu();
				if (sx.x()<-sx.dxl()) isOverlapZero = false;
			}
			
			if ((Math.abs(1-dx/x) < 1.e-6) && !isOverlapZero){
				sx.setValues(sx.x(), sx.dxu(), sx.dxl(), 99);
			}
			
		}
		catch(Exception e){
			
		}
		return sx;
	}
	
	/**
	 * A null value, or a zero value without uncertainty, prints as a " ***" placeholder.
	 */
	private String printSDS0(SDS2XDX sx){
		if (sx==null || (sx.x()==0 && sx.dxl()<=0 && sx.dxu()<=0)) return printSDS(" ***", "", 10, 6, "LEFT");
		return printSDS(sx.s(), sx.ds(), 10, 6,"LEFT");
	}
	
	private String printSDS0(SDS2XDX sx, int sLen, int dsLen){
		if (sx==null || (sx.x()==0 && sx.dxl()<=0 && sx.dxu()<=0)) return printSDS(" ***", "", 10, 6, "LEFT");
		return printSDS(sx.s(), sx.ds(), sLen, dsLen, "LEFT");
	}
	
	/*
	 * option="GENERIC" (or starting with "G") removes only HF comments on the nuclear radius parameter;
	 *        otherwise all HF comments on R0 are removed
	 */
	public Vector<String> removeR0Comments(Vector<String> linesV, String option){
		// Removal only applies to comments before the first level or alpha record; the scan stops
		// at that record.
		Vector<String> out = new Vector<String>();
		out.addAll(linesV);
		try{
			String line="", chead="";
			if (option==null || option.trim().isEmpty()) option = "ALL";
			option=option.trim().toUpperCase();
			String extraPattern = "";
			if (option.startsWith("G")) extraPattern = "NUCLEAR RADIUS PARAMETER";
			boolean toRemove = false;
			for (int i=0; i<linesV.size(); i++){
				line = linesV.get(i).toUpperCase();
				if (line.length()>=12){
					char c5 = line.charAt(5);
					char c7 = line.charAt(7);
					
					// break at level or record line
					if (line.substring(5,7).equals("  ") &&
						(c7=='A' || c7 == 'L')){
						break;
					}
					
					// Only alpha comment lines, with 'C' in column 7 and 'A' in column 8, are
					// considered. Any other line ends a removal run.
					if (line.charAt(7)!='A' || line.charAt(6)!='C'){
						toRemove = false;
						continue;
					}
					
					// A blank column 6 marks the first line of a comment. It starts a removal run
					// when its heading is HF and its text mentions R0. Markup braces are stripped
					// first, so "r{-0}" reads as "R0". Continuation lines inherit the decision of
					// the first line.
					if (c5==' '){
						chead=line.substring(9, 11);
						line = line.replace("{-", "").replace("{+", "").replace("}", "").replace("{I", "").trim(); // remove {-
						if (chead.equals("HF") && line.contains("R0") && line.contains(extraPattern)) toRemove=true;
						else {
							toRemove = false;
							continue;
						}
					}
					if (toRemove) out.remove(linesV.get(i));
				}
			}
		}
		catch (Exception e){}
		return out;
	}
	
	@Override
	public Vector<String> makeNewENSDFLines(AlphaEnsdfWrap ensWrap){
		Vector<String> out = new Vector<String>();
		try{
			ENSDF ens = ensWrap.getENSDF();
			Vector<String> linesV = ens.lines();
			if (!ensWrap.isEvenEven && ensWrap.isUseInputR0 && (Control.userR0!=null || ensWrap.inputR0!=null)){
				if (Control.userR0==null || Control.userR0.equals(ensWrap.inputR0)){
					linesV = removeR0Comments(linesV, "GENERIC");
				}
				else{
					linesV = removeR0Comments(linesV, "ALL");
				}
			}
			else linesV = removeR0Comments(linesV, "ALL");
			
			String lineType="", line="";
			int iL=-1, iA=-1;
			int insertIndexL=0, firstRecComIndexL=0, firstRecIndexL=0;
			for (int i=0; i<linesV.size(); i++){
				line = linesV.get(i);
				if (line.length()<10) out.add(line); // if incomplete line, pass it on directly!
				else{
					lineType = line.substring(5, 8).toUpperCase();
					if (lineType.equals("  L")) {
						iA=-1;
						// Counting L and A records maps each alpha record to
						// ens.levelAt(iL).alphaAt(iA). An alpha record before any level is left
						// unchanged.
						iL++;	// assumes Level/Alpha lines are sorted properly
					}
					else if (lineType.equals("  A") && iL>=0){
						iA++;
						Level lev = ens.levelAt(iL);
						Alpha alp = lev.alphaAt(iA);

						SDS2XDX HF=ensWrap.calcHFMap().get(alp);
						
						if (HF!=null){
							// An asymmetric HF is written with the mean of its two uncertainties,
							// because the record takes a single uncertainty. A clone is used so
							// the stored map value keeps both sides.
							if (HF.dxu()>0 && !HF.dsu().equals(HF.dsl())){
								double dx = (HF.dxu()+HF.dxl())/2;
								double x = HF.x();
								HF = HF.clone();
								HF.setValues(x, dx, HF.getErrorLimit());
							}
							String s = HF.s();
							String ds = HF.ds();
							// An HF based on an assumed IA is blanked for daughters that are not
							// even-even, matching the report warning.
							if (ensWrap.isAssumedIA() && !ensWrap.isEvenEven) {
								s="";
								ds="";
							}
							
							line = EnsdfUtil.replaceHFOfAlphaLine(line, s, ds);
						}
					}
					
					// New lines are inserted before the first record line or its comments
					String s = lineType.substring(0,2);
					String recType = lineType.charAt(2) + "";
					recType = recType.trim();
					// H and Q records do not count as the first record.
					if (firstRecIndexL==0 && s.equals("  ") && !"HQ".contains(recType)) firstRecIndexL=i;
					if (firstRecComIndexL==0 && s.equals(" C") && !"HQ".contains(recType) && firstRecIndexL==0) firstRecComIndexL=i;
					
					// Find position for HF comment line
					if (insertIndexL==0 && lineType.equals(" CA") && firstRecIndexL==0) insertIndexL=i;

					out.add(line);
				}
			}
			
			if (insertIndexL<=0){
				if (firstRecComIndexL>0) insertIndexL = firstRecComIndexL;
				else if (firstRecIndexL>0) insertIndexL = firstRecIndexL;
				else insertIndexL=linesV.size();
			}
			
			// Add comment to make a NOTE for adopted value of starting R0
			if (!ensWrap.noteForR0().isEmpty() && !ensWrap.isAssumedIA) {
				String s = "HF$" + ensWrap.noteForR0();
				Vector<String> temp = Str.makeENSDFLines(ensWrap.NUCID, "cA", s);
				if (temp.size()>0) out.addAll(insertIndexL, temp);
			}

		}
		catch (Exception e){
			e.printStackTrace();
		}
		return out;
	}
	
	@Override
	public String printDeclaration(String indent){
		return "";
	}

	@Override
	public String version() {
		return Control.version;
	}
	
	@Override
	public String title(){
		return "** AlphaHF for calculating r0 and HF of alpha decays (update " + version() + ") **";
	}
}
