/*
 * Splits ENSDF text into datasets at blank lines and keeps the alpha-decay ones as AlphaEnsdfWrap
 * objects; subclasses supply the calculation through process and the new records through
 * makeNewENSDFLines. Messages and report text build up in fields until they are cleared.
 * writeReport and writeOutput send them to reportFilepath and outputFilepath, which a subclass
 * must set first, and a failed write becomes a message rather than an exception. Each load call
 * adds to the same dataset list, so several files share one report and one output.
 */
package calc;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

import nds.util.Str;

//==========================================================================================
// base of a calculator that loads ENSDF datasets, processes each one, and writes a report
// and a new ENSDF file
//==========================================================================================
public abstract class AbstractENSDFBaseApp{
	protected String inputFilename="", outputFilename="", reportFilename="";
	protected String inputFilepath="", outputFilepath="", reportFilepath="";
	protected Vector<AlphaEnsdfWrap> ensdfWrapsV=new Vector<AlphaEnsdfWrap>();
	protected Vector<String> filePaths=new Vector<String>();
	protected int nFiles=0;
	protected String message="";
	private StringBuilder report=new StringBuilder();

	public abstract void start();
	public abstract void process(AlphaEnsdfWrap ensWrap);
	public abstract Vector<String> makeNewENSDFLines(AlphaEnsdfWrap ensWrap);
	public abstract String printDeclaration(String indent);
	public abstract String version();
	public abstract String title();

	// datasets end at a blank line; one AlphaEnsdfWrap for each alpha-decay dataset
	public void load(Vector<String> lines) throws Exception{
		Vector<String> block=new Vector<String>();
		// The loop runs one step past the last line so the final dataset is flushed even without a
		// trailing blank line. Example: lines "A", "B", "", "C" give block [A,B] at i=2 and [C] at
		// i=4; a run of blank lines only reaches the empty-block check.
		for (int i=0; i<=lines.size(); i++){
			if (i<lines.size() && !lines.get(i).trim().isEmpty()){
				block.add(lines.get(i));
				continue;
			}
			if (block.isEmpty()) continue;
			// Every non-empty block is parsed, even one that is then dropped; its DSId names it in
			// the skip message.
			AlphaEnsdfWrap ensWrap=new AlphaEnsdfWrap(block);
			if (ensWrap.isAlpha()) ensdfWrapsV.add(ensWrap);
			else writeMessageln("*** Skipped dataset <" + ensWrap.getENSDF().DSId() + ">: not an alpha decay with a parent record");
			block=new Vector<String>();
		}
	}

	/**
	 * The lines are read before the path is recorded, so a failed read leaves inputFilepath and
	 * nFiles unchanged. Otherwise inputFilepath ends as the last file loaded, and nFiles counts
	 * every call, a repeated path included; load(Vector) alone changes neither.
	 */
	public void load(File f) throws Exception{
		load(Str.readFile(f));
		inputFilepath=f.getAbsolutePath();
		filePaths.add(inputFilepath);
		nFiles=filePaths.size();
	}

	public void load(File[] files) throws Exception{
		for (File f:files) load(f);
	}

	public Vector<AlphaEnsdfWrap> ensdfWrapsV(){ return ensdfWrapsV; }
	public void setNFiles(int n){ nFiles=n; }
	public String getInputFilepath(){ return inputFilepath; }
	public void setInputFilepath(String s){ inputFilepath=s; }
	public String getOutputFilepath(){ return outputFilepath; }
	public String getReportFilepath(){ return reportFilepath; }

	//message
	public void writeMessage(String msg){ message=message + msg; }
	public void writeMessageln(String msg){ message=message + msg + "\n"; }
	public void clearMessage(){ message=""; }
	public String getMessage(){ return message; }

	//report
	public void printToReport(String s){ report.append(s); }
	public void clearReport(){ report.setLength(0); }
	public void writeReport(){ write(reportFilepath, report.toString()); }

	// the new ENSDF lines of every dataset, each dataset ended by a blank line
	public void writeOutput(){
		StringBuilder out=new StringBuilder();
		for (AlphaEnsdfWrap ensWrap:ensdfWrapsV){
			for (String line:makeNewENSDFLines(ensWrap)) out.append(line + "\n");
			// The blank line after each dataset lets load split the written file back into the
			// same datasets.
			out.append("\n");
		}
		write(outputFilepath, out.toString());
	}

	/**
	 * Files.writeString creates the file or replaces its content.
	 */
	private void write(String path, String text){
		try{
			Files.writeString(Paths.get(path), text);
		}
		catch (IOException e){
			writeMessageln("*** Error: cannot write " + path);
		}
	}

	// the uncertainties UncertaintyParser assumes for intensities and branching ratios
	public static String printUncertaintySettingsForRI(String indent){
		// The factors are multiplied by 100 and rounded, so 0.2 prints as 20%; the GT factor is
		// rounded to a whole number. All three come from UncertaintyParser's static fields and so
		// reflect whatever Control last set.
		return indent + "Uncertainties assumed for intensities and branching ratios:\n" +
				indent + "   no uncertainty: " + Math.round(UncertaintyParser.DRIfactorForEmpty*100) + "% of the value\n" +
				indent + "   AP, CA, SY:     " + Math.round(UncertaintyParser.DRIfactorForAP*100) + "% of the value\n" +
				indent + "   LT, LE:         half the value, with half the value\n" +
				indent + "   GT, GE:         the range from the value up to " + Math.round(UncertaintyParser.DRIfactorForGT) +
				" times it (at most 100 for IA, 1 for BR)\n";
	}

	// value and uncertainty left-aligned in columns of sLen and dsLen ("LEFT" is the only alignment used)
	public String printSDS(String s, String ds, int sLen, int dsLen, String align){
		// A text longer than its column is not cut and pushes the rest right. Example: "1.0", "",
		// 8, 2 give "1.0" and five spaces, one separating space, then two spaces.
		return String.format("%-" + sLen + "s %-" + dsLen + "s", s, ds);
	}
}
