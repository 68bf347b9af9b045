package main;

import javax.swing.SwingUtilities;

import ui.MasterFrame;

/**
 * Start of the program: opens the main window. The report and the new ENSDF file are written in
 * outdir, the working directory.
 */
public class Setup{
	/**
	 * Mutable: tests point it at a temporary folder, and the file chooser opens here.
	 */
	public static String outdir = System.getProperty("user.dir");

	public static void main(String[] args){
		SwingUtilities.invokeLater(() -> new MasterFrame().setVisible(true));
	}
}
