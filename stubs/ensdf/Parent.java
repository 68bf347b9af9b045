/*
 * Small stand-in for the ENSDF library, written from its callers in this program: a P record
 * (E 10-19, DE 20-21, T 40-49, DT 50-55, QP 65-74, DQP 75-76).
 */
package ensdf;

import nds.ensdf.EnsdfUtil;

public class Parent{
	private final String line;

	Parent(String line){ this.line = line; }

	public Nucleus nucleus(){ return new Nucleus(ENSDF.col(line, 1, 5)); }
	public Level level(){ return new Level(line, 0); }
	public String QS(){ return ENSDF.col(line, 65, 74); }
	public String DQS(){ return ENSDF.col(line, 75, 76); }
	public float QF(){ return EnsdfUtil.s2f(QS()); }
	public String recordLine(){ return line; }
}
