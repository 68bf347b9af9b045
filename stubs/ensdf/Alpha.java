/*
 * Small stand-in for the ENSDF library, written from its callers in this program: an A record
 * (E 10-19, DE 20-21, IA 22-29, DIA 30-31, HF 32-39, DHF 40-41, flag 77) and the level it feeds.
 */
package ensdf;

import nds.ensdf.EnsdfUtil;

public class Alpha{
	private final String line;
	private final Level level;

	Alpha(String line, Level level){
		this.line = line;
		this.level = level;
	}

	public String ES(){ return ENSDF.col(line, 10, 19); }
	public String DES(){ return ENSDF.col(line, 20, 21); }
	public float EF(){ return EnsdfUtil.s2f(ES()); }
	public String RIS(){ return ENSDF.col(line, 22, 29); }
	public String DRIS(){ return ENSDF.col(line, 30, 31); }
	public double ID(){ return EnsdfUtil.s2f(RIS()); }
	public double DID(){ return ENSDF.uncertainty(RIS(), DRIS()); }
	public String flag(){ return ENSDF.col(line, 77, 77); }
	public String getFLS(){ return level.ES(); }
	public int getFLI(){ return level.index(); }
	public String recordLine(){ return line; }
}
