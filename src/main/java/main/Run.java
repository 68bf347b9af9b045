/*
 * Wraps an AlphaCalculator for a caller such as a GUI. The load methods build a fresh calculator
 * from one file, several files or text lines, and runAlphaCalculator then clears earlier messages,
 * prints the file paths and settings, runs the calculation and echoes the calculator's message
 * log. Output goes to standard output, to an optional JTextArea, or both. redirectOutput can route
 * System.out into that area, and printMessageAsIs then avoids printing twice. The OS is detected
 * once in the constructor to pick the directory separator, which is used to resolve bare output
 * file names against Setup.outdir.
 */
package main;

import calc.AlphaCalculator;
import calc.Control;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

public class Run {
	private JTextArea messenger;
	FileOutputStream outputStream;
	private static final String newline = "\n";
	private boolean redirectToMessenger = false;
	private String os;
	private String dirSeparator = "\\";

	private String infilePath = "";
	private String outfilePath = "";
	private String reportFilePath = "";
	private Vector<String> infileNamesV = new Vector<String>();

	AlphaCalculator alphaCalc;

	public Run(){
		String temp = System.getProperty("os.name");
		// Mac OS is grouped with Linux here, so both get "/" as separator; any unrecognized OS
		// also gets "/".
		if(temp.toLowerCase().contains("linux") || temp.toLowerCase().contains("mac"))
			os = "linux";
		else if (temp.toLowerCase().contains("windows"))
			os = "windows";
		else os = "other";
		dirSeparator = "\\";
		if(!os.equals("windows"))
			dirSeparator = "/";

		infileNamesV = new Vector<String>();

	}

	public Vector<String> infileNamesV(){
		return infileNamesV;
	}

	/**
	 * Each load replaces the previous calculator, so earlier loaded data and settings are dropped.
	 * The input path is recorded only after a successful load, and any failure is reported as a
	 * missing file.
	 */
	public void loadENSDFFile(String ensfilePath) throws Exception{
		try{
			alphaCalc = new AlphaCalculator();
			File f = new File(ensfilePath);
			alphaCalc.load(f);
			setInfilePath(ensfilePath);
		}
		catch(Exception e){
			e.printStackTrace();
			throw new IOException("Error: ENSDF file does not exist: "+ensfilePath);
		}
	}

	public void loadENSDFFiles(File[] files) throws IOException{
		try{
			alphaCalc = new AlphaCalculator();
			// Unlike the single-file load, this leaves infilePath unchanged.
			alphaCalc.load(files);
		}
		catch(Exception e){
			e.printStackTrace();
			throw new IOException("Error when loading ENSDF files");
		}
	}

	/**
	 * Failures are only printed, which can leave a partly loaded calculator. The input path is
	 * blanked because the lines come from no file.
	 */
	public void loadENSDFLines(Vector<String> lines){
		try {
			alphaCalc = new AlphaCalculator();
			alphaCalc.load(lines);
			alphaCalc.setInputFilepath("");

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs a prior load or resetAlphaCalculator call; before that, alphaCalc is null.
	 */
	public void setNFiles(int n){
		alphaCalc.setNFiles(n);
	}

	public void resetAlphaCalculator(){
		try{
			alphaCalc = new AlphaCalculator();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	public void runAlphaCalculator(){
		try{
			long startTime = System.currentTimeMillis();	// timing
			// Clearing the calculator's message and report and the text area first keeps an
			// earlier run's output out of this run's log.
			alphaCalc.clearMessage();
			alphaCalc.clearReport();
			clear();
			printMessage("      Input file: "+alphaCalc.getInputFilepath());
			printMessage("     Output file: "+alphaCalc.getOutputFilepath());
			printMessage("     Report file: "+alphaCalc.getReportFilepath());
			printMessage("\nRunning Alpha-decay calculator...\n");
			if(Control.isUseQFromAME) printMessage("\n### Q-values from AME2020 instead of from dataset will be used for calculations.\n");
			String msg = AlphaCalculator.printUncertaintySettingsForRI("");
			msg += "\n"+alphaCalc.printDeclaration("**");
			if(!msg.trim().isEmpty()) printMessage(msg);
			alphaCalc.start();
			printMessage(alphaCalc.getMessage());
			printMessage("\nDone running Alpha-decay Calculator\n");
			// The output path is read back only after start, once the calculator has run.
			setOutfilePath(alphaCalc.getOutputFilepath());
			long endTime = System.currentTimeMillis();	// timing
			// Converts milliseconds to seconds, e.g. 1234 ms prints as "1.234".
			float timeElapsed = (endTime-startTime)/1000.f;
			printMessage("Time elapsed: "+String.format("%.3f",timeElapsed)+" seconds");

		} catch (Exception e) {
			// Errors, including an IOException from clear(), are printed and not rethrown, so
			// callers see no failure.
			e.printStackTrace();
		}
	}

	// get alpha-decay calculator object
	public AlphaCalculator getAlphaCalculator(){
		return this.alphaCalc;
	}

	boolean isFileUpdated(String filepath, long oldTime){
		try{

			File f;
			// A bare name with neither separator is resolved in Setup.outdir, e.g. "out.txt"
			// becomes outdir + "/out.txt" on Linux. Any path containing a separator is used as
			// given.
			if(!filepath.contains("/") && !filepath.contains("\\")){
				f = new File(Setup.outdir+dirSeparator+filepath);
			}
			else{
				f = new File(filepath);
			}
			return isFileUpdated(f, oldTime);
		}
		catch(Exception e){
			return false;
		}

	}

	boolean isFileUpdated(File f, long oldTime){
		try{
			// A missing file reports lastModified and length as 0, so it counts as not updated; an
			// empty file never counts either.
			if(f.lastModified() > oldTime && f.length() > 0) return true;
		}
		catch(Exception e){
			return false;
		}
		return false;
	}

	public String dirSeparator(){
		return dirSeparator;
	}

	public String getOutfilePath(){
		return outfilePath;
	}
	public String getInfilePath(){
		return infilePath;
	}
	public String getReportFilePath(){
		return reportFilePath;
	}
	public void setInfilePath(String s){
		infilePath = s;
	}
	public void setOutfilePath(String s){
		outfilePath = s;
	}
	public void setReportFilePath(String s){
		reportFilePath = s;
	}

	// setMessenger
	public void setMessenger(JTextArea m){
		messenger = m;
		// Re-installs the redirection when it is switched on.
		if (redirectToMessenger) redirectOutput(true);
	}

	// redirect the output
	public void redirectOutput(boolean redirect){
		redirectToMessenger = redirect;
		if(!redirect){
			// Restores System.out to the process's standard output descriptor.
			PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out));
		    System.setOut(out);
		    return;
		}

	    // The stream looks up the messenger field at each write, so text goes to whichever area is
	    // current.
	    PrintStream ps = new PrintStream(new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                // A single byte is written as its own char.
                messenger.append(String.valueOf((char)b));
            }
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // Printed text arrives whole, so multi-byte characters are decoded together.
                messenger.append(new String(b, off, len));
            }
        });
        System.setOut(ps);
	}

	// printMessage to Messenger box
	public void printMessage(String message){
		if (message==null) return;
		// only add newline if not exist at the end of message
		int len = newline.length();
		// Appends a newline unless the message already ends with one. "ab" and "a\nb" gain one,
		// "ab\n" does not, and an empty message becomes a lone newline.
		if(!message.contains("\n") || message.lastIndexOf("\n") < message.length()-len ){
			message += "\n";
		}
		printMessageAsIs(message);
	}

	// printMessage as is
	public void printMessageAsIs(String message){
		if (message==null) return;
		// Redirected standard output already ends in the text area.
		if (!redirectToMessenger) System.out.print(message);
		if (messenger != null)	{
			messenger.append(message);
			// Moving the caret to the end, repainting at once and scrolling to the end keep the
			// newest text visible during a long run.
			messenger.setCaretPosition(messenger.getDocument().getLength());
			messenger.update(messenger.getGraphics());
			try {
				messenger.scrollRectToVisible(messenger.modelToView(messenger.getDocument().getLength() ) );
			} catch (BadLocationException e) {
				System.out.println("Error");
				e.printStackTrace();
			}
		}
	}

	public void clear() throws IOException{
		if(messenger!=null){
			messenger.setText("");
			messenger.setCaretPosition(messenger.getDocument().getLength());
			messenger.update(messenger.getGraphics());

		}
		if(outputStream != null){
			outputStream.close();
		}

	}

	public boolean isWindows(){
		if(os.equals("windows")) return true;
		return false;
	}
	public boolean isLinux(){
		String name = System.getProperty("os.name").toLowerCase();
		// Unlike the cached os field, these re-read the property and keep Mac and Linux apart.
		if(name.contains("linux")) return true;
		return false;
	}
	public boolean isMacOS(){
		String name = System.getProperty("os.name").toLowerCase();
		if(name.contains("mac")) return true;
		return false;
	}

	public String date(){
		Date date= new Date();
		// Formats the weekday abbreviation, month/day/year, then 12-hour time with an AM/PM marker
		// and the time zone name.
		SimpleDateFormat sdf = new SimpleDateFormat("E MM/dd/yyyy 'at' hh:mm:ss a zzz");
		return sdf.format(date);
	}
	public String title(){
		return "** Java program for calculating r0 and HF of alpha decay (update "+version()+") **";

	}
	public String version(){
		return Control.version;
	}
	public String usage(){
		// Returns only the two separator lines, with no usage text between them.
		String s = "";
		s += "------------------------------------------------------------------------------------    \n";
		s += "------------------------------------------------------------------------------------    \n";
		return s;
	}
}
