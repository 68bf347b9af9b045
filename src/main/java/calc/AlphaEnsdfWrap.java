/*
 * Reads one ENSDF alpha-decay dataset and, at construction, derives the quantities needed
 * downstream: masses and reduced mass, an R0 given in an HF comment, the total decay energy ET0,
 * the parent half-life and the branching ratio. It then walks each level's alpha emissions in
 * order and fills per-emission maps with decay energy, adjusted intensity, branching per emission
 * and partial half-life, all keyed by the same Alpha objects. Values are SDS2XDX numbers whose
 * uncertainties are rounded under errorLimit. Getters return the live maps; calcHFMap and calcR0
 * are never filled here, only through outside calls.
 */
package calc;

import ensdf.Alpha;
import ensdf.Comment;
import ensdf.ENSDF;
import ensdf.FindValue;
import ensdf.Level;
import ensdf.Normal;
import ensdf.Nucleus;
import ensdf.Parent;
import ensdf.SDS2XDX;

import java.util.LinkedHashMap;
import java.util.Vector;

import nds.util.Str;

//==========================================================================================
// used for ensdf wrapper
//    this class calc energy, ET0, branching ratio, partial half-life
//==========================================================================================
public class AlphaEnsdfWrap {
	// basic data member for ENSDF and alpha
	String message = "";
	ENSDF ens = null;
	SDS2XDX inputR0 = null, calcR0 = null, R0 = null;
	SDS2XDX Mr = null, M = null, ma = null, QA = null, EP = null, ET0 = null, T12 = null, BR = null;
	int Z = -1, N = -1;
	String NUCID = "", parentNUCID = "";
	boolean isAlpha = false, isEvenZ = false, isEvenN = false, isEvenEven = false, isUseInputR0 = false;
	boolean isAssumedBR = false, isAssumedIA = false;
	
	// separate for each alpha emission 
	LinkedHashMap<Alpha, SDS2XDX> calcHFMap = new LinkedHashMap<Alpha, SDS2XDX>();
	LinkedHashMap<Alpha, SDS2XDX> ETMap = new LinkedHashMap<Alpha, SDS2XDX>();
	LinkedHashMap<Alpha, SDS2XDX> AIAMap = new LinkedHashMap<Alpha, SDS2XDX>();
	LinkedHashMap<Alpha, SDS2XDX> pT12Map = new LinkedHashMap<Alpha, SDS2XDX>();
	LinkedHashMap<Alpha, SDS2XDX> adjustedIAMap = new LinkedHashMap<Alpha, SDS2XDX>();
	LinkedHashMap<Alpha, String> msgMap = new LinkedHashMap<Alpha, String>();
	
	// others
	int errorLimit = Control.errorLimit;
	String noteForR0 = "";
	
	//==== constructor ====
	public AlphaEnsdfWrap(ENSDF ens) {
		setENSDF(ens);
	}

	/**
	 * Builds the ENSDF from raw lines; an exception from setValues reaches the caller, while
	 * failures inside setENSDF only become messages.
	 */
	public AlphaEnsdfWrap(Vector<String> linesV) throws Exception{
		 ens = new ENSDF();
		 ens.setValues(linesV);
		 setENSDF(ens);	
		
	}	
	
	
	
	//==== private method ====
	
	private void setENSDF(ENSDF ens){
		// Clears per-dataset results first; a dataset that is not alpha decay returns right after
		// this with isAlpha false.
		inputR0 = null; calcR0 = null; R0 = null; 
		isAlpha = false; noteForR0 = "";
		isAssumedBR = false; isAssumedIA = false;
		calcHFMap.clear(); adjustedIAMap.clear(); ETMap.clear(); AIAMap.clear(); pT12Map.clear(); 
		msgMap.clear(); 
		this.ens = ens;
		
		// Any exception ends setup with an error message; entries already put into the maps stay,
		// and later emissions get none.
		try{
			// is alpha dataset
			if(!ens.decayTypeInDSID().equals("A")) return;
			
			//basic data
			Nucleus nuc = ens.nucleus();
			NUCID = nuc.nameENSDF().trim();
			Z = nuc.Z();
			N = nuc.N();
			isEvenZ = (Z % 2 == 0);
			isEvenN = (N % 2 == 0);
			isEvenEven = (isEvenZ && isEvenN);
			
			//==== alpha frame from ENSDF ====
			parentNUCID = ens.parentAt(0).nucleus().nameENSDF();
			// isAlpha turns true before masses and energies are read, so a later exception still
			// leaves it true.
			isAlpha = true;
			
			//masses and input R0 from comment
			findMass();
			findInputR0();
			// An R0 from an HF comment becomes the working R0; otherwise R0 stays null until setR0
			// is called.
			if(inputR0 != null) R0 = inputR0;
			
			//Q, E(parent level)
			Parent pa = ens.parentAt(0);
			Level pLev = pa.level();
			if(Control.isUseQFromAME) {
				String pNUCID = pa.nucleus().nameENSDF();
				QA = Config.getQAFromAME(pNUCID);
			}
			else QA = new SDS2XDX(pa.QS(), pa.DQS(), errorLimit);
			EP = new SDS2XDX(pLev.ES(), pLev.DES(), errorLimit);

			//ET0
			ET0 = QA.clone();
			// A positive EF() adds the parent level energy, so ET0 counts from the decaying parent
			// level.
			if(pLev.EF() > 0) ET0 = ET0.add(EP);

			//shell energy 
			int ZP = Z + 2;
			// The term uses ZP = Z+2, two above the dataset nucleus, and is added only when ET0 is
			// positive.
			double se = Math.pow(ZP, 0.4)*(65.3 * ZP - 80) * 0.001; //in MeV
			if(ET0 != null && ET0.x() > 0) ET0 = ET0.add(se, 0.0);
			
			//T12
			double t = pLev.T12D();
			double dtu = pLev.T12UpperD() - t;
			double dtl = t - pLev.T12LowerD();
			if(t > 0){
				T12 = new SDS2XDX();
				T12.setErrorLimit(errorLimit);
				// Asymmetric uncertainty is used only when both limits lie away from the value;
				// otherwise the value gets zero uncertainty, and non-numeric uncertainty text
				// without '+' is kept as the uncertainty string.
				if(dtu > 0 && dtl > 0) T12.setValues(t, dtu, dtl, errorLimit);
				else{
					T12.setValues(t, 0.0);
					String dts = pLev.DT12S();
					if(!Str.isNumeric(dts) && !dts.contains("+")) T12.setDS(pLev.DT12S());
				}
			}
			
			//branch ratio
			Normal norm = ens.norm();
			double br = norm.BRD();
			double dbr = norm.DBRD();
			String brs = norm.BRS(); 
			String dbrs = norm.DBRS();
			// An empty BR is taken as 1 with no uncertainty and flagged through isAssumedBR.
			if(brs.isEmpty()) {
				br = 1.; dbr = 0.;
				isAssumedBR = true;
			}
			else{
				// A negative or non-numeric uncertainty goes through absRI0, which parses the
				// strings; the blank flag skips its halving rule.
				if(dbr < 0. || (dbr == 0 && !Str.isNumeric(dbrs))) {
					XDX xdx = Control.absRI0.get(br, dbr, brs, dbrs, ' ');
					br = xdx.x;
					dbr = xdx.dxu;
				}
			}
			BR = new SDS2XDX();
			
			double d = Math.abs(br-1.);
			// With no uncertainty text, a BR within 0.1 of 1 takes its uncertainty from its
			// distance to 1: br 0.985 gives d 0.015, so dBR 0.01; br 0.95 gives dBR 0.05.
			if(dbrs.isEmpty() && d <= 0.1000001) {
				if(d <= 0.01000001) BR.setValues(br, 0., Control.errorLimit); // absolute BR = 1.0, reset dBR = 0
				else if(d <= 0.02000001) BR.setValues(br, 0.01, Control.errorLimit); // absolute BR close to 1.0, reset dBR = 0.01
				else BR.setValues(br, d, Control.errorLimit); // absolute BR <1.0, reset dBR = (1.0-BR)
			}
			else if(dbr >= 0.) BR.setValues(br, dbr, Control.errorLimit); // the original one
			else BR.setValues(brs, dbrs); // the original one
			// Read back from BR so the later steps use the rounded values.
			br = BR.x();
			dbr = BR.dx();

			
			boolean useEA = false;
			// Alpha energies are used instead when the decay energy is missing, not positive or
			// not a plain number.
			if(ET0 == null || ET0.x() <= 0 || !Str.isNumeric(ET0.s())) {
				useEA = true;
				writeMessage("***Warnng: non-numerical Q value or parent E(level). Using E(alpha) for decay energy\n");
			}
			
			//loop all alpha emissions
			SDS2XDX factor = ma.divided(M);
			factor = factor.add(1.0, 0.0);
			for(Level lev : ens.levelsV()){
				SDS2XDX EL = new SDS2XDX(lev.ES(), lev.DES(), errorLimit);
				EL.setErrorLimit(Control.errorLimit);
				for(Alpha alp : lev.AlphasV()){
					//decay energy
					SDS2XDX ET = null;
					if(ET0 != null){
						// A level at 0 takes ET0 itself; other levels subtract their energy, e.g.
						// ET0 5.0 and level 0.3 give 4.7.
						if(EL.x() == 0) ET = ET0.clone();
						else ET = ET0.subtract(EL);
					}
					
					//no Q if numerical QL is not available, using EA to estimate decay energy
					if(useEA && alp.EF() > 0) {
						ET = new SDS2XDX(alp.ES(), alp.DES(), errorLimit);
						ET = ET.multiply(factor);
					}
					
					// When the fallback applies but the alpha energy is not positive, the emission
					// keeps the ET0-based value.
					ETMap.put(alp, ET);
					
					//branch ratio						
					String flag = alp.flag() + " ";
					
					// in case a ground-state transition with non-numerical dRI
					SDS2XDX AIA = new SDS2XDX(alp.RIS(), alp.DRIS(), errorLimit);
					XDX xdx = null;
					// Same near-full rule as for BR, in percent: with no dRI, ID 97 gives
					// uncertainty 3, ID 98.5 gives 1 and ID 99.5 gives 0. Otherwise absRI1 parses
					// the strings, and a U or u flag sets both value and uncertainty to (a+da)/2.
					d = Math.abs(alp.ID() - 100.0);
					if(alp.DRIS().isEmpty() && d <= 10.000001) {
						if(d <= 1.000001) xdx = new XDX(alp.ID(), 0. ); 
						else if(d <= 2.000001) xdx = new XDX(alp.ID(), 1. ); 
						else xdx = new XDX(alp.ID(), d); 
					}
					else{
						xdx = Control.absRI1.get(AIA.x(), AIA.dx(), AIA.s(), AIA.ds(), flag.charAt(0));
					}

					//special treatment for sigle-level line with no RI
					if(lev.EF() == 0 && lev.nAlphas() == 1 && alp.RIS().isEmpty() && alp.EF() > 0) {
						xdx = new XDX(100.0, 0.0); // assue unknwon RI is 100%
						isAssumedIA = true;
					}
					
					//adjusted IA for this alpha emission
					SDS2XDX adjustedIA = new SDS2XDX();
					adjustedIA.setValues(xdx.x, xdx.dxu, xdx.dxl, errorLimit);
					// Stored before scaling by BR, so this map keeps the intensity as a
					// percentage.
					adjustedIAMap.put(alp, adjustedIA);
					
					
					// Scaled by BR and then divided by 100: ID 80 with BR 1.0 gives 0.8.
					xdx = xdx.multiply(br, dbr);
					AIA.setValues(xdx.x, xdx.dxu, xdx.dxl, errorLimit);
					AIA = AIA.divided(100.0); //branch ratio per alpha emission
					// No partial half-life without a numeric parent T1/2.
					SDS2XDX pT12 = (T12 == null) ? null : T12.divided(AIA); //partial half-life
					
					// A zero uncertainty string is blanked, so the value shows with no
					// uncertainty.
					if(AIA.ds().equals("0")) AIA.setDS("");
					
					// The partial half-life is T12/AIA: T12 of 10 with AIA 0.8 gives 12.5.
					AIAMap.put(alp, AIA);
					pT12Map.put(alp, pT12);
				}
			}
	
		
		}catch(Exception e) {writeMessage("***Error: dataset can't be processed: " + e + "\n");}
	}
	
	/**
	 * Needs NUCID, Z and N to be set first, as setENSDF does. Masses from Config are divided by
	 * 1e6; when one is missing, M falls back to the mass number Z+N and ma to a fixed helium-4
	 * value. Mr = M·ma/(M+ma) is set only when both are positive. Exceptions are printed rather
	 * than passed on, which can leave Mr null.
	 */
	public void findMass(){
		try{
			M =	Config.getMass(NUCID);
			if(M == null) M = new SDS2XDX(Z+N+"", "", errorLimit);
			else M = M.divided(1.0e6);
			
			ma =	Config.getMass("4HE");
			if(ma == null) ma = new SDS2XDX("4.0026030540466309", "", errorLimit);
			else ma = ma.divided(1.0e6);
			
			//reduced mass
			if(M.x() > 0 && ma.x() > 0){
				SDS2XDX sx1 = M.add(ma);
				SDS2XDX sx2 = M.multiply(ma);
				Mr = sx2.divided(sx1);
			}
			
		}catch(Exception e){e.printStackTrace();}
		
	}
	
	//input R0 from comment HF
	public void findInputR0(){
		// Every explicit alpha HF comment is checked, so the last one that yields a numeric R0
		// wins. Its first sentence is uppercased and stripped of brace markup, parentheses and
		// NUCID before FindValue looks for R0.
		try{
			for(int i=0; i<ens.nComments(); i++){
				Comment c = ens.commentAt(i);
				String type = c.type().trim();
				if(type.equals("A") && c.isExplicit() && c.head().equals("HF")){
					String s = c.rawBody();
					s = Str.firstSentance(s).toUpperCase();
					s = s.replace("{-", "").replace("{+","").replace("}","").replace("{I","").trim();
					s = s.replace(NUCID, "").replace("(","").replace(")","").trim();
					
					FindValue fv = new FindValue();
					fv.findValueInEntry(s, "R0");
					if(fv.canGetX()) {
						inputR0 = new SDS2XDX(fv.s(), fv.ds(), errorLimit);
						isUseInputR0 = true;
					}
				}
			}
			
		}catch(Exception e){e.printStackTrace();}
	}
	
	
	
	
	//==== getters and setters ====
	public boolean isAlpha(){ return isAlpha; }
	public boolean isEvenZ(){ return isEvenZ; }
	public boolean isEvenN(){ return isEvenN; }
	public boolean isEvenEven(){ return isEvenEven; }
	public SDS2XDX inputR0(){ return inputR0; }
	public SDS2XDX calcR0(){ return calcR0; }
	public SDS2XDX R0(){ return R0; }
	public SDS2XDX ET0(){ return ET0; }
	public SDS2XDX EP(){ return EP; }
	public SDS2XDX QA(){ return QA; }
	public SDS2XDX BR(){ return BR; }
	public SDS2XDX T12(){ return T12; }
	
	/**
	 * Setters store clones, so later changes to the argument don't reach this wrapper; null clears
	 * the field.
	 */
	public void setET0(SDS2XDX sx){ if(sx != null) ET0 = sx.clone(); else ET0 = null; }
	public void setEP(SDS2XDX sx){ if(sx != null) EP = sx.clone(); else EP = null; }
	public void setQA(SDS2XDX sx){ if(sx != null) QA = sx.clone(); else QA = null; }
	public void setBR(SDS2XDX sx){ if(sx != null) BR = sx.clone(); else BR = null; }
	public void setT12(SDS2XDX sx){ if(sx != null) T12 = sx.clone(); else T12 = null; }
	public void setInputR0(SDS2XDX sx){ if(sx != null) inputR0 = sx.clone(); else inputR0 = null; }
	/**
	 * setR0 and setCalcR0 copy into a fresh SDS2XDX that uses this wrapper's errorLimit.
	 */
	public void setR0(SDS2XDX r){ R0 = new SDS2XDX(); R0.setValues(r); R0.setErrorLimit(errorLimit);}
	public void setCalcR0(SDS2XDX r){ calcR0 = new SDS2XDX(); calcR0.setValues(r); calcR0.setErrorLimit(errorLimit);}
	
	public void setNoteForR0(String s){noteForR0 = s;}
	public String noteForR0(){return noteForR0;}
	
	public boolean isUseInputR0(){return isUseInputR0;}
	public void setIsUseInputR0(boolean b){isUseInputR0 = b;}
	
	public boolean isAssumedBR(){return isAssumedBR;}
	public boolean isAssumedIA(){return isAssumedIA;}
	
	
	public String NUCID(){return NUCID;}
	public String parentNUCID(){return parentNUCID;}
	public SDS2XDX reducedMass(){return Mr;}
	public ENSDF getENSDF(){ return ens; }
	/**
	 * Returns the map itself; keys follow level order, then emission order within each level.
	 */
	public LinkedHashMap<Alpha, SDS2XDX> calcHFMap(){ return calcHFMap; }
	public LinkedHashMap<Alpha, SDS2XDX> AIAMap(){ return AIAMap; }
	public LinkedHashMap<Alpha, SDS2XDX> pT12Map(){ return pT12Map; }
	public LinkedHashMap<Alpha, SDS2XDX> ETMap(){ return ETMap; }
	public LinkedHashMap<Alpha, SDS2XDX> adjustedIAMap(){ return adjustedIAMap; }
	
	public SDS2XDX calcHF(Alpha a){return calcHFMap.get(a);}
	
	//message
	public void clearMessage(){ message = "";}
	public String getMessage(){ return message;}
	/**
	 * Global messages keep growing by concatenation until clearMessage is called.
	 */
	public void writeMessage(String msg){ message = message + msg;} 
	public void writeMessageln(String msg){ message = message + msg + "\n"; } 
	
	public void clearMessage(Alpha a){ msgMap.put(a, "");}
	public String getMessage(Alpha a){ 
		try{return msgMap.get(a); }
		catch(Exception e){ return ""; }
	}
	public void writeMessage(Alpha a, String msg){ 
		try{
			// A missing entry starts from an empty string, so messages build up per emission.
			String msg0 = msgMap.get(a); 
			if(msg0 == null) msg0 = "";
			msg0 = msg0 + msg;
			msgMap.put(a, msg0);
		}
		catch(Exception e){}
	} 
	public void writeMessageln(Alpha a, String msg){ 
		try{
			String msg0 = msgMap.get(a);
			if(msg0 == null) msg0 = "";
			msg0 = msg0 + msg + "\n";
			msgMap.put(a, msg0);
		}
		catch(Exception e){}
	} 
	
	
}
