/*
 * Edits a Config in place through check boxes and number fields, and writes the values back only
 * when OK is pressed. The constructor saves the profile flags and marks the config as cancelled
 * before it builds the components and fills them from the config. OK writes every field, clears
 * the cancelled mark and disposes the dialog. Cancel, Escape and closing the window all go through
 * one handler, which puts the saved profile flags back. The profile button hands the same config
 * object to OutputFileProfileDialog. Number fields go through number(), which keeps the current
 * config value when the text is not a number.
 */
package de.renrato.tinysvg;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;

/**
 * Dialog that edits the options of Config. The profile flags are edited in
 * OutputFileProfileDialog, which the profile button opens.
 */
public class ConfigDialog extends JDialog {

	/**
	 * The caller's object, not a copy, so every setter called here changes what the caller holds,
	 * and the profile dialog gets this same object.
	 */
	private final Config config;
	/**
	 * OutputFileProfileDialog writes the flags into the config at once, so Cancel puts these back.
	 */
	private final int profileFlags;

	/**
	 * Shows the options of the config. Until OK is pressed the config counts as cancelled.
	 *
	 * @param parent owner of the dialog
	 * @param modal true if the dialog blocks its owner
	 * @param config options to edit
	 */
	public ConfigDialog(Frame parent, boolean modal, Config config) {
		super(parent, modal);
		this.config = config;
		// Taken before anything can open the profile dialog, so it holds the flags as they were
		// when this dialog was created.
		profileFlags = config.getProfileFlags();
		// Set before the dialog can be shown, so any way of closing other than OK leaves the
		// cancelled mark set; only butOkActionPerformed clears it.
		config.setCancelled(true);
		// Must run before the setSelected and setText calls below, because it creates the fields
		// they use; without it they would still be null and throw NullPointerException.
		initComponents();
		// Pressing Enter in any field then acts as a click on OK.
		getRootPane().setDefaultButton(butOk);
		addEscapeListener();
		cbCenter.setSelected(config.isCenter());
		cbResize.setSelected(config.isResize());
		// The text is what String.valueOf gives, e.g. a scale factor of 2.5 appears as "2.5", and
		// OK parses it back with Double.parseDouble.
		tfScaleFactor.setText(String.valueOf(config.getScaleFactor()));
		tfOffsetX.setText(String.valueOf(config.getOffsetX()));
		tfOffsetY.setText(String.valueOf(config.getOffsetY()));
		cbMirrorVertically.setSelected(config.isMirrorVertically());
		cbMirrorHorizontally.setSelected(config.isMirrorHorizontally());
		tfRotateClockwise.setText(String.valueOf(config.getRotateClockwise()));
		cbOriginAtBottomLeft.setSelected(config.isOriginAtBottomLeft());
		cbBezierCurveApproximation.setSelected(config.useBezierCurveApproximation());
		tfBezierFactor.setText(String.valueOf(config.getBezierFactor()));
		cbArcApproximation.setSelected(config.useArcApproximation());
		cbLineReducer.setSelected(config.isLineReducerActivated());
		cbWriteVec.setSelected(config.isWriteVec());
		cbWriteVe2.setSelected(config.isWriteVe2());
		cbWriteEggPainter.setSelected(config.isWriteEggPainter());
		cbWriteZxCnc.setSelected(config.isWriteZxCnc());
		cbWriteHpgl.setSelected(config.isWriteHpgl());
		cbWriteZX81.setSelected(config.isWriteZX81());
		cbWriteZXSpectrum.setSelected(config.isWriteZXSpectrum());
		cbWriteZXSpectrumSpeedplot.setSelected(config.isWriteZXSpectrumSpeedplot());
		cbWriteZXSpectrumSpeedplotExt.setSelected(config.isWriteZXSpectrumSpeedplotExt());
		cbWriteSvg.setSelected(config.isWriteSvg());
		tfResolutionX.setText(String.valueOf(config.getResolutionX()));
		tfResolutionY.setText(String.valueOf(config.getResolutionY()));
		cbDoubleHeightPreview.setSelected(config.isDoubleHeightPreview());
	}

	/**
	 * Creates every component, wires the three buttons, builds a three-column GroupLayout with the
	 * buttons below it, and packs the dialog; the constructor calls it once, before the fields are
	 * filled.
	 */
	private void initComponents() {

		cbCenter = new JCheckBox("Center");
		cbResize = new JCheckBox("Resize");
		cbMirrorVertically = new JCheckBox("Mirror vertically");
		cbMirrorHorizontally = new JCheckBox("Mirror horizontally");
		cbOriginAtBottomLeft = new JCheckBox("Origin at bottom left");
		cbBezierCurveApproximation = new JCheckBox("Bezier curve approximation");
		cbArcApproximation = new JCheckBox("Arc approximation");
		cbLineReducer = new JCheckBox("Line reducer");
		cbDoubleHeightPreview = new JCheckBox("Double height preview");
		cbWriteVec = new JCheckBox("Write VEC file");
		cbWriteVe2 = new JCheckBox("Write VE2 file");
		cbWriteEggPainter = new JCheckBox("Write Egg Painter file");
		cbWriteZxCnc = new JCheckBox("Write ZX CNC file");
		cbWriteHpgl = new JCheckBox("Write HPGL file");
		cbWriteZX81 = new JCheckBox("Write ZX81 file");
		cbWriteZXSpectrum = new JCheckBox("Write ZX Spectrum file");
		cbWriteZXSpectrumSpeedplot = new JCheckBox("Write Speedplot file");
		cbWriteZXSpectrumSpeedplotExt = new JCheckBox("Write Speedplot Extended file");
		cbWriteSvg = new JCheckBox("Write SVG file");
		tfScaleFactor = new JTextField(8);
		tfOffsetX = new JTextField(8);
		tfOffsetY = new JTextField(8);
		tfRotateClockwise = new JTextField(8);
		tfBezierFactor = new JTextField(8);
		tfResolutionX = new JTextField(8);
		tfResolutionY = new JTextField(8);
		butProfile = new JButton();
		butOk = new JButton();
		butCancel = new JButton();

		// Closing the window is the same as Cancel.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		// Passes null because the cancel handler never reads its event.
		addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosing(java.awt.event.WindowEvent evt) {
				butCancelActionPerformed(null);
			}
		});
		// The title, the profile button and Cancel take their text from the bundle of the current
		// language, while the check boxes, labels and OK keep fixed English text.
		setTitle(TinySVG.getBundle().getString("CONFIGURATION"));

		butProfile.setText(TinySVG.getBundle().getString("OUTPUT_FILE_PROFILE_TITLE"));
		butProfile.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				butProfileActionPerformed(evt);
			}
		});

		butOk.setText("OK");
		butOk.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				butOkActionPerformed(evt);
			}
		});

		butCancel.setText(TinySVG.getBundle().getString("CANCEL"));
		butCancel.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				butCancelActionPerformed(evt);
			}
		});

		// Three columns: the conversion options, the output files, and the numbers with their
		// labels. The buttons form the last row.
		JCheckBox[] options = {cbCenter, cbResize, cbMirrorVertically, cbMirrorHorizontally,
				cbOriginAtBottomLeft, cbBezierCurveApproximation, cbArcApproximation, cbLineReducer,
				cbDoubleHeightPreview};
		// The order of each array is the top-to-bottom order of its column.
		JCheckBox[] outputs = {cbWriteVec, cbWriteVe2, cbWriteEggPainter, cbWriteZxCnc, cbWriteHpgl,
				cbWriteZX81, cbWriteZXSpectrum, cbWriteZXSpectrumSpeedplot, cbWriteZXSpectrumSpeedplotExt,
				cbWriteSvg};
		// Labels and fields are paired by index, so both arrays must have the same length; the
		// loop runs over fields.length and a shorter labels array would throw
		// ArrayIndexOutOfBoundsException.
		String[] labels = {"Scale factor", "Offset X", "Offset Y", "Rotate clockwise (degrees)",
				"Bezier factor", "Resolution X", "Resolution Y"};
		JTextField[] fields = {tfScaleFactor, tfOffsetX, tfOffsetY, tfRotateClockwise, tfBezierFactor,
				tfResolutionX, tfResolutionY};

		// GroupLayout needs every component in both the horizontal and the vertical group, which
		// is why each loop below adds each component twice.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);

		// Parallel horizontally and sequential vertically, so the check boxes share a left edge
		// and are stacked one below the other.
		GroupLayout.ParallelGroup hOptions = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
		GroupLayout.SequentialGroup vOptions = layout.createSequentialGroup();
		for (JCheckBox cb : options) {
			hOptions.addComponent(cb);
			vOptions.addComponent(cb);
		}
		GroupLayout.ParallelGroup hOutputs = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
		GroupLayout.SequentialGroup vOutputs = layout.createSequentialGroup();
		for (JCheckBox cb : outputs) {
			hOutputs.addComponent(cb);
			vOutputs.addComponent(cb);
		}
		// Labels and fields form two side-by-side columns, while each row puts a label and its
		// field into a baseline-aligned group so their text lines up.
		GroupLayout.ParallelGroup hLabels = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
		GroupLayout.ParallelGroup hFields = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
		GroupLayout.SequentialGroup vNumbers = layout.createSequentialGroup();
		for (int i = 0; i < fields.length; i++) {
			JLabel label = new JLabel(labels[i]);
			// Ties the label to its field, so assistive tools read the label for the field.
			label.setLabelFor(fields[i]);
			hLabels.addComponent(label);
			// Preferred size as both minimum and maximum keeps each field at the width of its 8
			// columns instead of stretching with the dialog.
			hFields.addComponent(fields[i], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
			vNumbers.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(label)
					.addComponent(fields[i], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
		}
		// The profile button sits in the label column below the last number row, after a wider
		// gap; it must be in the horizontal and the vertical group alike.
		hLabels.addComponent(butProfile);
		vNumbers.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(butProfile);

		// The outer TRAILING alignment pushes the OK and Cancel row to the right edge below the
		// three columns.
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
				.addGroup(layout.createSequentialGroup()
						.addGroup(hOptions)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(hOutputs)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(hLabels)
						.addGroup(hFields))
				.addGroup(layout.createSequentialGroup()
						.addComponent(butOk)
						.addComponent(butCancel))
				);
		// The three columns start at the same top edge; the buttons follow after a wider gap,
		// aligned on their text baseline.
		layout.setVerticalGroup(
				layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(vOptions)
						.addGroup(vOutputs)
						.addGroup(vNumbers))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(butOk)
						.addComponent(butCancel))
				);

		// Sizes the dialog to the preferred sizes of the layout, so it needs no fixed size.
		pack();
	}

	/**
	 * The profile dialog is modal, so setVisible blocks here until it is closed; it shares this
	 * dialog's owner and edits the same config.
	 */
	private void butProfileActionPerformed(java.awt.event.ActionEvent evt) {
		OutputFileProfileDialog dialog = new OutputFileProfileDialog((Frame) getOwner(), true, config);
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
	}

	/**
	 * Leaves the config as it was before the dialog opened.
	 */
	private void butCancelActionPerformed(java.awt.event.ActionEvent evt) {
		// Only the profile flags need restoring, because every other option is written only by OK;
		// the cancelled mark set in the constructor stays true.
		config.setProfileFlags(profileFlags);
		dispose();
	}

	/**
	 * Writes all values into the config. A number field that holds no number keeps the previous
	 * value of its option.
	 */
	private void butOkActionPerformed(java.awt.event.ActionEvent evt) {
		// Each number field falls back to the current config value, so text such as "abc" or an
		// empty field leaves that option unchanged.
		config.setCenter(cbCenter.isSelected());
		config.setResize(cbResize.isSelected());
		config.setScaleFactor(number(tfScaleFactor, config.getScaleFactor()));
		config.setOffsetX(number(tfOffsetX, config.getOffsetX()));
		config.setOffsetY(number(tfOffsetY, config.getOffsetY()));
		config.setMirrorVertically(cbMirrorVertically.isSelected());
		config.setMirrorHorizontally(cbMirrorHorizontally.isSelected());
		config.setRotateClockwise(number(tfRotateClockwise, config.getRotateClockwise()));
		config.setOriginAtBottomLeft(cbOriginAtBottomLeft.isSelected());
		config.setUseBezierCurveApproximation(cbBezierCurveApproximation.isSelected());
		// The cast drops the fraction: "4.9" gives 4, and "0.7" gives 0, which the next line turns
		// into 10.
		int bezierFactor = (int) number(tfBezierFactor, config.getBezierFactor());
		// as when the config is loaded, 0 stands for the default bezier factor
		config.setBezierFactor(bezierFactor == 0 ? 10 : bezierFactor);
		config.setUseArcApproximation(cbArcApproximation.isSelected());
		config.setLineReducerActivated(cbLineReducer.isSelected());
		config.setWriteVec(cbWriteVec.isSelected());
		config.setWriteVe2(cbWriteVe2.isSelected());
		config.setWriteEggPainter(cbWriteEggPainter.isSelected());
		config.setWriteZxCnc(cbWriteZxCnc.isSelected());
		config.setWriteHpgl(cbWriteHpgl.isSelected());
		config.setWriteZX81(cbWriteZX81.isSelected());
		config.setWriteZXSpectrum(cbWriteZXSpectrum.isSelected());
		config.setWriteZXSpectrumSpeedplot(cbWriteZXSpectrumSpeedplot.isSelected());
		config.setWriteZXSpectrumSpeedplotExt(cbWriteZXSpectrumSpeedplotExt.isSelected());
		config.setWriteSvg(cbWriteSvg.isSelected());
		// Resolutions are truncated as well, so "640.9" is stored as 640.
		config.setResolutionX((int) number(tfResolutionX, config.getResolutionX()));
		config.setResolutionY((int) number(tfResolutionY, config.getResolutionY()));
		config.setDoubleHeightPreview(cbDoubleHeightPreview.isSelected());
		// Cleared only after every value has been written, so the config counts as not cancelled
		// only once it holds the whole form.
		config.setCancelled(false);
		dispose();
	}

	/**
	 * Double.parseDouble ignores leading and trailing white space, so " 2.5 " gives 2.5; text that
	 * is not a number, including an empty field, throws NumberFormatException and returns
	 * previous.
	 */
	private double number(JTextField field, double previous) {
		try {
			return Double.parseDouble(field.getText());
		} catch (NumberFormatException ex) {
			return previous;
		}
	}

	/**
	 * Add a listener that cancels this dialog when pressing ESC
	 */
	private void addEscapeListener() {
		ActionListener escListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				butCancelActionPerformed(null);
			}
		};

		// WHEN_IN_FOCUSED_WINDOW fires the key whichever component inside the dialog has the
		// focus.
		getRootPane().registerKeyboardAction(escListener,
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Every component below is created in initComponents and stays null until it runs.
	 */
	private javax.swing.JButton butCancel;
	private javax.swing.JButton butOk;
	private javax.swing.JButton butProfile;
	private javax.swing.JCheckBox cbArcApproximation;
	private javax.swing.JCheckBox cbBezierCurveApproximation;
	private javax.swing.JCheckBox cbCenter;
	private javax.swing.JCheckBox cbDoubleHeightPreview;
	private javax.swing.JCheckBox cbLineReducer;
	private javax.swing.JCheckBox cbMirrorHorizontally;
	private javax.swing.JCheckBox cbMirrorVertically;
	private javax.swing.JCheckBox cbOriginAtBottomLeft;
	private javax.swing.JCheckBox cbResize;
	private javax.swing.JCheckBox cbWriteEggPainter;
	private javax.swing.JCheckBox cbWriteHpgl;
	private javax.swing.JCheckBox cbWriteSvg;
	private javax.swing.JCheckBox cbWriteVe2;
	private javax.swing.JCheckBox cbWriteVec;
	private javax.swing.JCheckBox cbWriteZX81;
	private javax.swing.JCheckBox cbWriteZXSpectrum;
	private javax.swing.JCheckBox cbWriteZXSpectrumSpeedplot;
	private javax.swing.JCheckBox cbWriteZXSpectrumSpeedplotExt;
	private javax.swing.JCheckBox cbWriteZxCnc;
	private javax.swing.JTextField tfBezierFactor;
	private javax.swing.JTextField tfOffsetX;
	private javax.swing.JTextField tfOffsetY;
	private javax.swing.JTextField tfResolutionX;
	private javax.swing.JTextField tfResolutionY;
	private javax.swing.JTextField tfRotateClockwise;
	private javax.swing.JTextField tfScaleFactor;

}
