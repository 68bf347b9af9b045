package ui;

import calc.AlphaEnsdfWrap;
import calc.Control;

import ensdf.SDS2XDX;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import main.Run;
import main.Setup;

import nds.util.Str;

/**
 * Main window: opens ENSDF files, sets the options, runs the calculator and shows its messages.
 */
public class MasterFrame extends JFrame{
	private static final long serialVersionUID = 1L;

	final Run run = new Run();
	final JTextArea messenger = new JTextArea(30, 90);
	final JCheckBox useInputR0Box = new JCheckBox("Use input R0");
	final JTextField userR0Field = new JTextField(10);
	final JCheckBox useQFromAMEBox = new JCheckBox("Use Q from AME2020");

	public MasterFrame(){
		setTitle(run.title());
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		// the calculator exists before any file is opened
		run.resetAlphaCalculator();
		run.setMessenger(messenger);
		messenger.setEditable(false);
		messenger.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));

		JButton openButton = new JButton("Open ENSDF files");
		openButton.addActionListener(e -> {
			JFileChooser chooser = new JFileChooser(Setup.outdir);
			chooser.setMultiSelectionEnabled(true);
			if(chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) open(chooser.getSelectedFiles());
		});
		JButton runButton = new JButton("Run");
		// Runs on the event thread, so the window waits until the calculation ends.
		runButton.addActionListener(e -> run.runAlphaCalculator());
		JButton referenceButton = new JButton("Instructions and references");
		referenceButton.addActionListener(e -> new ReferenceFrame());
		ActionListener options = e -> setOptions();
		useInputR0Box.addActionListener(options);
		useQFromAMEBox.addActionListener(options);
		// A key listener updates Control.userR0 on every keystroke, with no Enter needed.
		userR0Field.addKeyListener(new UserR0FieldKeyAdapter(this));

		JPanel panel = new JPanel();
		panel.add(openButton);
		panel.add(useInputR0Box);
		panel.add(userR0Field);
		panel.add(useQFromAMEBox);
		panel.add(runButton);
		panel.add(referenceButton);
		getContentPane().add(panel, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(messenger), BorderLayout.CENTER);
		pack();
	}

	// one file goes to loadENSDFFile, several to loadENSDFFiles; a load error is shown
	void open(File[] files){
		try{
			if(files.length == 1) run.loadENSDFFile(files[0].getPath());
			else{
				run.loadENSDFFiles(files);
				// setNFiles follows the number of files chosen in this dialog.
				run.setNFiles(files.length);
			}
			String msg = run.getAlphaCalculator().getMessage();
			if(!msg.isEmpty()) run.printMessage(msg);
		}
		catch(Exception e){
			run.printMessage(e.getMessage());
		}
		// Also runs after a failed load, for datasets loaded before the failure.
		passUseInputR0();
	}

	// datasets already loaded take the new Q and the state of the input-R0 box
	void setOptions(){
		Control.isUseInputR0 = useInputR0Box.isSelected();
		Control.isUseQFromAME = useQFromAMEBox.isSelected();
		run.getAlphaCalculator().resetENSDF();
		passUseInputR0();
	}

	private void passUseInputR0(){
		for(AlphaEnsdfWrap ensWrap : run.getAlphaCalculator().ensdfWrapsV()){
			// An OR: unticking the box never clears a dataset's own input-R0 flag.
			ensWrap.setIsUseInputR0(ensWrap.isUseInputR0() || Control.isUseInputR0);
		}
	}

	// the user's r0, "1.552 17": a value, then an optional uncertainty in last digits; null when
	// the field is empty or not numeric
	void userR0FieldReleased(KeyEvent e){
		// split on an empty text still gives one empty element, so t[0] always exists; tokens past
		// the second are ignored.
		String[] t = userR0Field.getText().trim().split("\\s+");
		Control.userR0 = Str.isNumeric(t[0]) ? new SDS2XDX(t[0], (t.length > 1) ? t[1] : "", Control.errorLimit) : null;
	}
}
