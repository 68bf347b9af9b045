/*
 * Builds and shows a fixed-size window with help text on how R0 and HF are computed, followed by a
 * reference list with clickable links. The constructor calls showInstruction, which assembles a
 * panel, a scroll pane and a read-only HTML text pane. It inserts the plain instructions with a
 * monospaced attribute set, appends the references as HTML markup, and finally packs and shows the
 * frame.
 */
package ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Insets;
import java.io.IOException;
import java.net.URISyntaxException;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

// subframe to show instruction and reference
public class ReferenceFrame extends JFrame {
	/**
	 * JFrame is Serializable, so a fixed version ID is declared.
	 */
	private static final long serialVersionUID = 1L;

	private JPanel panel;
	private JScrollPane scrollPane;
	private JTextPane textPane;

	public ReferenceFrame(){
		// Builds and displays the window at once, at 620 by 600 pixels.
		showInstruction(620,600);
	}


	// show instruction/reference on GUI
	protected void showInstruction(int width, int height){

		Container cp = getContentPane();
		cp.setLayout(new BorderLayout());

		// size of frame
		setPreferredSize(new Dimension(width, height));

		// panel
		panel = new JPanel();
		panel.setPreferredSize(new Dimension(width, height));
		panel.setBorder(BorderFactory.createEmptyBorder());
		panel.setLayout(new BorderLayout(0, 0));

		textPane = new JTextPane();
		textPane.addHyperlinkListener(new HyperlinkListener() {
			@Override
			public void hyperlinkUpdate(HyperlinkEvent e) {
				// Only clicks act; hover enter and exit events are ignored, and nothing opens
				// where the desktop API is unavailable.
				if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
					if (Desktop.isDesktopSupported()){
						try {
							// Opens the activated link in the system's default browser; a bad URI
							// or a browser failure is only printed.
							Desktop.getDesktop().browse(e.getURL().toURI());
						} catch (IOException | URISyntaxException e1){
							e1.printStackTrace();
						}
					}
				}
			}
		});
		textPane.setEditable(false);
		// The HTML kit lets the references be inserted as HTML later, and it is what lets the
		// HTMLEditorKit and HTMLDocument casts succeed.
		textPane.setEditorKit(JTextPane.createEditorKitForContentType("text/html"));
		textPane.setMargin(new Insets(1, 1, 1, 1));

		scrollPane = new JScrollPane();
		scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, null, null));
		scrollPane.setPreferredSize(new Dimension(width, height));
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.add(textPane);
		// The viewport view decides what the scroll pane shows; setViewportView puts the text pane
		// there.
		scrollPane.setViewportView(textPane);
		scrollPane.setVisible(true);

		// fill instruction string

		String text = "";
		text += "Calculation of R0:\n  1. For even-even nuclide, R0 is calculated using Preston's formula (1947PR17)\n     by assuming HF=1.0 for g.s. to g.s. decay from input values of following:\n          T1/2: parent half-life\n            %a: alpha-decay branching ratio of parent nuclide in percentage\n            QA: alpha-decay Q-value\n     %IA(g.s.): absolute intensity of alpha-decay to ground state per 100\n                parent decays through this alpha-decay channel\n\n     If input values are not given or incomplete, R0 will be taken from 2020SI16.\n     If only QA is not given, QA will be taken from AME2020.\n\n  2: For other nuclides, R0 is interpolated or extrapolated from R0 values\n     of neighboring even-even nuclides where available.\n\nCalculation of HF:\n  In addition to T1/2, %a, QA, following values are needed for calculating HF:\n      E(level): energy of the alpha-fed level\n           %IA: absolute intensity of alpha-decay to this level per 100\n                parent decays through this alpha-decay channel\n            R0: user's value of radius parameter. If not given, it will be taken\n                from the known value in 2020SI16 for even-even, or the interpolated\n                value for other nuclides, as descrbed above for calculating R0.\n\n\n";

		String refText = "";
		refText += "--------------------------------------------------------------------------------------------------------<br>\n";
		refText += "References:<br>--------------------------------------------------------------------------------------------------------<br>\n";
		refText += " <b>2020SI16:</b>&nbsp;Nuclear radius parameters (r0) for even-even nuclei from alpha decay<br>&nbsp;&nbsp;&nbsp;S.Singh, S.Kumar, B.Singh, A.K.Jain, " +
				"<a href=\"https://doi.org/10.1016/j.nds.2020.07.001\">NDS 167, 1-35 (2020)</a><br>\n";
		refText += " <b>1947PR17:</b>&nbsp;The Theory of Alpha-Radioactivity<br>&nbsp;&nbsp;&nbsp;M.A.Preston, " +
				"<a href=\"https://doi.org/10.1103/PhysRev.71.865\">Phys Rev 71, 865 (1947)</a><br>\n";


		// the document: the instructions, then the references
		StyledDocument doc = textPane.getStyledDocument();
		SimpleAttributeSet style = new SimpleAttributeSet();
		StyleConstants.setFontFamily(style, "Monospaced");
		StyleConstants.setFontSize(style, 13);

		SimpleAttributeSet refStyle = new SimpleAttributeSet();
		StyleConstants.setFontFamily(refStyle, "Monospaced");
		StyleConstants.setFontSize(refStyle, 12);
		try {
			// Instructions go in as literal text with the monospaced 13-point attributes, so their
			// column alignment relies on a fixed-width font.
			doc.insertString(doc.getLength(), text, style);

			HTMLEditorKit editorKit = (HTMLEditorKit)textPane.getEditorKit();
			HTMLDocument htmldoc = (HTMLDocument) textPane.getDocument();
			// The span sets the reference size in markup, since insertHTML takes HTML rather than
			// an attribute set.
			refText = "<span style=\"font-size:11pt\">" + refText + "</span>\n\n\n";

			// The references go in at the current end, after the instructions. Zero pop and push
			// depths with a null tag insert the markup without changing the element nesting.
			editorKit.insertHTML(htmldoc, htmldoc.getLength(), refText, 0, 0, null);
			// Trailing blank lines leave space after the last reference.
			doc.insertString(doc.getLength(), "\n\n\n", refStyle);
		} catch (BadLocationException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Putting the caret at the start makes the pane open scrolled to the top rather than at
		// the end of the inserted text.
		textPane.setCaretPosition(0);


		// put together
		panel.add(scrollPane);

		cp.add(panel, BorderLayout.NORTH);

		// pack sizes the frame from the preferred sizes set above, before the size is fixed and
		// the frame is shown.
		pack();
		setResizable(false);
		setVisible(true);
	}
}
