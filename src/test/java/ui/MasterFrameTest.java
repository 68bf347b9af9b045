/*
 * Builds a visible MasterFrame over a temporary output folder and works it as a user would: typing
 * an r0, ticking option boxes, opening files and clicking buttons found by their labels. After
 * each test Control's static options are reset and every frame is disposed, a ReferenceFrame
 * included, so the next test starts with one fresh window.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import calc.Config;
import calc.Control;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JTextPane;

import main.RunTest;
import main.Setup;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The main window's jobs, under a real display (xvfb-run).
 */
public class MasterFrameTest{
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	MasterFrame frame;

	@Before
	public void setUp(){
		Setup.outdir = dir.getRoot().getPath();
		Control.userR0 = null;
		frame = new MasterFrame();
		frame.setVisible(true);
	}

	@After
	public void tearDown(){
		for(Frame f : Frame.getFrames()) f.dispose();
		Control.isUseQFromAME = false;
		Control.isUseInputR0 = false;
	}

	static Component find(Container c, Class<?> type, String text){
		for(Component child : c.getComponents()){
			// Depth-first search. A non-null text is compared through a cast to AbstractButton, so
			// it only suits button types; null returns the first component of the type.
			if(type.isInstance(child) && (text == null || ((AbstractButton)child).getText().equals(text))) return child;
			Component found = (child instanceof Container) ? find((Container)child, type, text) : null;
			if(found != null) return found;
		}
		return null;
	}

	void type(String text){
		frame.userR0Field.setText(text);
		// MasterFrame reads the field only when a key is released, so setText alone would leave
		// Control.userR0 unchanged.
		frame.userR0Field.dispatchEvent(new KeyEvent(frame.userR0Field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_UNDEFINED, 'x'));
	}

	@Test
	public void typedR0SetsUserR0(){
		type("1.552 17");
		assertEquals("1.552 17", Control.userR0.s() + " " + Control.userR0.ds());
		// An empty field splits into one empty token, which is not numeric, so userR0 becomes
		// null.
		type("");
		assertNull(Control.userR0);
	}

	// the box's state reaches the loaded dataset, whose note then names the user's r0
	@Test
	public void inputR0BoxUsesTypedR0(){
		type("1.55 3");
		// The r0 is typed before the file is opened and the box is ticked afterwards, so the click
		// itself must pass the input-R0 flag to the dataset already loaded.
		frame.open(new File[]{RunTest.data("am241.ens")});
		frame.useInputR0Box.doClick();
		frame.run.runAlphaCalculator();
		assertTrue(frame.messenger.getText().contains("r{-0}({+237}Np)=1.55 {I3} is set by the user"));
	}

	@Test
	public void openAndRunShowsMessagesAndWritesReport(){
		frame.open(new File[]{RunTest.data("po212.ens")});
		((AbstractButton)find(frame.getContentPane(), AbstractButton.class, "Run")).doClick();
		assertTrue(new File(Setup.outdir, "AlphaHF.rpt").exists());
		assertTrue(frame.messenger.getText().contains("r0=1.52119"));
	}

	// with standard output sent to the window, a message is shown once
	@Test
	public void redirectedOutputShowsMessageOnce(){
		PrintStream out = System.out;
		// System.out is saved and restored around the redirect so later tests still print to the
		// console.
		frame.run.redirectOutput(true);
		frame.run.printMessage("Done");
		System.setOut(out);
		assertEquals("Done\n", frame.messenger.getText());
	}

	@Test
	public void ameBoxChangesQOfLoadedDataset(){
		frame.open(new File[]{RunTest.data("am241.ens"), RunTest.data("po212.ens")});
		// The click runs setOptions, which resets the loaded datasets; the first, 241Am, then
		// takes its Q from AME2020.
		frame.useQFromAMEBox.doClick();
		assertEquals(Config.getQAFromAME("241AM"), frame.run.getAlphaCalculator().ensdfWrapsV().get(0).QA());
	}

	@Test
	public void instructionsOpen() throws Exception{
		((AbstractButton)find(frame.getContentPane(), AbstractButton.class, "Instructions and references")).doClick();
		ReferenceFrame reference = (ReferenceFrame)Arrays.stream(Frame.getFrames()).filter(f -> f instanceof ReferenceFrame).findFirst().get();
		JTextPane text = (JTextPane)find(reference.getContentPane(), JTextPane.class, null);
		assertTrue(reference.isVisible() && text.getDocument().getText(0, text.getDocument().getLength()).contains("Calculation of R0"));
	}
}
