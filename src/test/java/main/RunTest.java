/*
 * Runs the calculator's jobs through main.Run on ENSDF test files and checks the AlphaEnsdfWrap
 * values, the HFs, and the text of AlphaHF.rpt and AlphaHF.out under Setup.outdir. Each test gets
 * a new Run and a fresh temporary folder. setUp resets the static Control options, because they
 * outlive a test and would otherwise carry one test's r0 or Q choice into the next.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import calc.AlphaEnsdfWrap;
import calc.Config;
import calc.Control;

import ensdf.SDS2XDX;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import nds.util.Str;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The calculator's jobs, run through main.Run as the main window runs them.
 */
public class RunTest{
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	Run run = new Run();

	@Before
	public void setUp(){
		// Output goes to Setup.outdir, so pointing it at the temporary folder keeps tests out of
		// the working directory and stops them reading each other's files.
		Setup.outdir = dir.getRoot().getPath();
		Control.isUseInputR0 = false;
		Control.userR0 = null;
		Control.isUseQFromAME = false;
	}

	public static File data(String name){
		// The path is relative, so tests must run from the project root.
		return new File("src/test/resources/" + name);
	}

	AlphaEnsdfWrap wrap(int i){
		return run.getAlphaCalculator().ensdfWrapsV().get(i);
	}

	// HFs of dataset i, in record order
	List<SDS2XDX> hfs(int i){
		return new ArrayList<SDS2XDX>(wrap(i).calcHFMap().values());
	}

	String output(String name) throws IOException{
		return Files.readString(Paths.get(Setup.outdir, name));
	}

	@Test
	public void evenEvenDaughterTakesR0FromGroundStateBranch() throws Exception{
		run.loadENSDFFile(data("po212.ens").getPath());
		run.runAlphaCalculator();
		// the tabulated r0 of 208Pb is 1.5212 4
		assertEquals("1.52119", wrap(0).R0().s());
		assertEquals("1.0", hfs(0).get(0).s());
		assertEquals("22", hfs(0).get(1).ds());
		assertTrue(output("AlphaHF.rpt").contains("AlphaHF report for dataset: << 212PO A DECAY (0.299 US) >>"));
		String[] out = output("AlphaHF.out").split("\n");
		// The r0 comment is the second line of the new file, right after the identification
		// record, and carries the daughter's NUCID.
		assertTrue(out[1].startsWith("208PB cA HF$The nuclear radius parameter r{-0}({+208}Pb)=1.52119 {I34}"));
		// Characters 31 to 40 are columns 32-41 of the A record, HF and DHF. The ground-state
		// branch has HF 1.0 with an empty uncertainty.
		assertEquals("1.0       ", out[7].substring(31, 41));
		assertEquals("7.5E-5  22", out[9].substring(31, 41));
	}

	@Test
	public void oddDaughterInterpolatesR0AndGetsEveryHF() throws Exception{
		run.loadENSDFFile(data("am241.ens").getPath());
		run.runAlphaCalculator();
		// 237Np lies between 236U and 238Pu
		assertEquals((1.5168+1.5013)/2, wrap(0).R0().x(), 1e-9);
		assertEquals("[69E1, 1.267, 4.61]", Arrays.toString(hfs(0).stream().map(SDS2XDX::s).toArray()));
		assertTrue(output("AlphaHF.out").contains("from interpolation of radius parameters"));
	}

	@Test
	public void r0FromHFCommentThenFromUser() throws Exception{
		Vector<String> lines = Str.readFile(data("am241.ens"));
		// Added right after the identification record as an HF comment on the A records; its r0
		// replaces the one interpolated from neighbours.
		lines.add(1, "237NP cA HF$r{-0}(237Np)=1.52 {I2}. From the neighbours");
		run.loadENSDFLines(lines);
		run.runAlphaCalculator();
		assertEquals(new SDS2XDX("1.52", "2"), wrap(0).R0());
		assertTrue(output("AlphaHF.out").contains("HF$r{-0}(237Np)=1.52"));

		// The second run reuses the dataset already loaded. With the input-R0 option on, the
		// user's r0 replaces the one from the comment, and the old value must vanish from the new
		// file.
		Control.isUseInputR0 = true;
		Control.userR0 = new SDS2XDX("1.55", "3");
		run.runAlphaCalculator();
		assertEquals("1.55", wrap(0).R0().s());
		String out = output("AlphaHF.out");
		assertTrue(out.contains("r{-0}({+237}Np)=1.55 {I3} is set by the"));
		assertFalse(out.contains("=1.52"));
	}

	@Test
	public void qFromAME() throws Exception{
		Control.isUseQFromAME = true;
		run.loadENSDFFile(data("am241.ens").getPath());
		// the P record has 5637.82 12
		assertEquals(Config.getQAFromAME("241AM"), wrap(0).QA());
	}

	@Test
	public void severalFilesGiveOneReportAndOneENSDFFile() throws Exception{
		run.loadENSDFFiles(new File[]{data("po212.ens"), data("am241.ens")});
		run.setNFiles(2);
		run.runAlphaCalculator();
		String report = output("AlphaHF.rpt"), out = output("AlphaHF.out");
		assertTrue(report.contains("<< 212PO A DECAY (0.299 US) >>") && report.contains("<< 241AM A DECAY (432.6 Y) >>"));
		assertTrue(out.contains("208PB  A 8784.86   1299.99   1 1.0") && out.contains("237NP  A 5485.56   1284.8    5 1.267"));
	}

	// the r0 comment of each dataset carries that dataset's NUCID
	@Test
	public void linesWithTwoDatasetsKeepEachNUCID() throws Exception{
		Vector<String> lines = Str.readFile(data("po212.ens"));
		lines.add("");
		lines.addAll(Str.readFile(data("am241.ens")));
		run.loadENSDFLines(lines);
		run.runAlphaCalculator();
		String out = output("AlphaHF.out");
		assertTrue(out.contains("\n208PB cA HF$The nuclear radius parameter r{-0}({+208}Pb)"));
		assertTrue(out.contains("\n237NP cA HF$The nuclear radius parameter r{-0}({+237}Np)"));
	}

	// without a parent T1/2 the branches still get their intensities
	@Test
	public void blankHalfLifeKeepsIntensities() throws Exception{
		Vector<String> lines = Str.readFile(data("am241.ens"));
		// Blanks of the same width replace the T1/2 text, so the later columns of the P record
		// keep their positions.
		lines.set(1, lines.get(1).replace("432.6 Y   6 ", "            "));
		run.loadENSDFLines(lines);
		assertEquals(3, wrap(0).AIAMap().size());
	}

	// 8Be is not in the mass table, so no Q comes from AME2020
	@Test
	public void datasetThatFailsToLoadIsReported() throws Exception{
		Control.isUseQFromAME = true;
		Vector<String> lines = Str.readFile(data("po212.ens"));
		// "  8BE" and "  4HE" have the width of the NUCIDs they replace, which keeps every
		// record's columns in place.
		lines.replaceAll(line -> line.replace("212PO", "  8BE").replace("208PB", "  4HE"));
		run.loadENSDFLines(lines);
		run.runAlphaCalculator();
		assertTrue(output("AlphaHF.rpt").contains("***Error: dataset can't be processed"));
	}

	// 290Lv is even-even and not in the r0 table
	@Test
	public void calculatedR0IsAdoptedWithoutTableEntry() throws Exception{
		run.loadENSDFFile(data("og294.ens").getPath());
		run.runAlphaCalculator();
		assertEquals("1.469", wrap(0).R0().s());
		assertEquals("1.0", hfs(0).get(0).s());
	}

	@Test
	public void nonAlphaDatasetAndMissingFileEndInAMessage(){
		// The two records have no blank line between them and form one dataset; its ID names no
		// decay, so it is skipped with a message.
		run.loadENSDFLines(new Vector<String>(Arrays.asList("212PO    ADOPTED LEVELS", "212PO  L 0.0         0+")));
		assertTrue(run.getAlphaCalculator().ensdfWrapsV().isEmpty());
		assertTrue(run.getAlphaCalculator().getMessage().contains("Skipped dataset <ADOPTED LEVELS>"));
		try{
			// The missing file must raise an exception from loadENSDFFile rather than only a
			// message.
			run.loadENSDFFile(Setup.outdir + "/missing.ens");
			fail();
		}
		catch(Exception e){
			assertTrue(e.getMessage().contains("does not exist"));
		}
	}
}
