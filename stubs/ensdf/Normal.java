/*
 * Small stand-in for the ENSDF library, written from its callers in this program: an N record
 * (BR 32-39, DBR 40-41); empty when the dataset has none.
 */
package ensdf;

public class Normal{
	private final String line;

	Normal(String line){ this.line = line; }

	public String BRS(){ return ENSDF.col(line, 32, 39); }
	public String DBRS(){ return ENSDF.col(line, 40, 41); }
	public double BRD(){ return ENSDF.number(BRS()); }
	public double DBRD(){ return ENSDF.uncertainty(BRS(), DBRS()); }
	public String recordLine(){ return line; }
}
