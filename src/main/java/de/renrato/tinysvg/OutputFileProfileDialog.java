/*
 * Lets the user choose which primitive kinds the output profile allows, using nine checkboxes tied
 * to Profile masks. The constructor builds the widgets, then ticks each box whose mask bit is set
 * in the Config's current flags. OK rebuilds the whole flag word from the ticked boxes, stores it
 * in that same Config and closes. Cancel, Escape and the window's close button close without
 * writing anything. The Config is shared with the caller, so the result is read back from it
 * rather than returned.
 */
package de.renrato.tinysvg;

import de.renrato.tinysvg.helper.Profile;

import java.awt.Font;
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
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;

/**
 * Dialog that edits the output profile bit set held by Config. Each checkbox owns one of the
 * masks in Profile.
 */
public class OutputFileProfileDialog extends JDialog {

	private final Config config;
	
	/**
	 * The widget fields stay null until initComponents runs, so it must come before the default
	 * button is set and before any checkbox is ticked.
	 */
	public OutputFileProfileDialog(Frame parent, boolean modal, Config config) {
		super(parent, modal);
		this.config = config;
		initComponents();
		// Pressing Enter activates OK, so it stores the flags just like a click.
		getRootPane().setDefaultButton(butOk);
		addEscapeListener();
		// These masks must match the ones written in butOkActionPerformed and tested elsewhere,
		// such as MASK_ELLIPSE and MASK_MULTI_LINE in PrimitiveCreator.
		int profileFlags = config.getProfileFlags();
		// A box is ticked when any bit of its mask is present in the stored flags; stored bits
		// that belong to no checkbox are not shown anywhere.
		cbDot.setSelected((profileFlags & Profile.MASK_DOT) != 0);
		cbLine.setSelected((profileFlags & Profile.MASK_LINE) != 0);
		cbBox.setSelected((profileFlags & Profile.MASK_BOX) != 0);
		cbSquare.setSelected((profileFlags & Profile.MASK_SQUARE) != 0);
		cbEllipse.setSelected((profileFlags & Profile.MASK_ELLIPSE) != 0);
		cbCircle.setSelected((profileFlags & Profile.MASK_CIRCLE) != 0);
		cbMultiDot.setSelected((profileFlags & Profile.MASK_MULTI_DOT) != 0);
		cbMultiLine.setSelected((profileFlags & Profile.MASK_MULTI_LINE) != 0);
		cbPolygonFill.setSelected((profileFlags & Profile.MASK_POLYGON_FILL) != 0);
	}

	/**
	 * Creates every widget and arranges the title, checkbox column and button row; it does not
	 * read the Config, so all boxes start unticked here.
	 */
	private void initComponents() {

		lblTitle = new JLabel();
		cbDot = new JCheckBox();
		cbLine = new JCheckBox();
		cbBox = new JCheckBox();
		cbSquare = new JCheckBox();
		cbEllipse = new JCheckBox();
		cbCircle = new JCheckBox();
		cbMultiDot = new JCheckBox();
		cbMultiLine = new JCheckBox();
		cbPolygonFill = new JCheckBox();
		butOk = new JButton();
		butCancel = new JButton();

		// Closing through the window frame disposes the dialog without calling the OK handler,
		// which leaves the Config untouched.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

		lblTitle.setFont(new Font("Tahoma", 0, 18)); // NOI18N
		// The title and Cancel text come from the resource bundle, while the checkbox labels and
		// OK are fixed English strings.
		lblTitle.setText(TinySVG.getBundle().getString("OUTPUT_FILE_PROFILE_TITLE"));

		cbDot.setText("Dot");

		cbLine.setText("Line");

		cbBox.setText("Box");

		cbSquare.setText("Square");

		cbEllipse.setText("Ellipse");

		cbCircle.setText("Circle");
		
		cbMultiDot.setText("Multi-Dot");
		
		cbMultiLine.setText("Multi-Line");
		
		cbPolygonFill.setText("Polygon-Fill");
		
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

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// OK may grow up to Short.MAX_VALUE wide while Cancel keeps its preferred width, and the
		// checkboxes sit 10 pixels right of the title's left edge; their order inside this
		// parallel group does not affect where they appear.
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(layout.createSequentialGroup()
										.addComponent(butOk, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(butCancel))
								.addGroup(layout.createSequentialGroup()
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addComponent(lblTitle)
												.addGroup(layout.createSequentialGroup()
														.addGap(10, 10, 10)
														.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
																.addComponent(cbLine)
																.addComponent(cbDot)
																.addComponent(cbBox)
																.addComponent(cbSquare)
																.addComponent(cbEllipse)
																.addComponent(cbCircle)
																.addComponent(cbMultiDot)
																.addComponent(cbMultiLine)
																.addComponent(cbPolygonFill))))
										.addGap(0, 0, Short.MAX_VALUE)))
						.addContainerGap())
				);
		// This vertical sequence decides the on-screen order: the title, the nine boxes from Dot
		// to Polygon-Fill, then OK and Cancel side by side on a shared baseline.
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(lblTitle)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(cbDot)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(cbLine)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(cbBox)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(cbSquare)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(cbEllipse)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(cbCircle)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(cbMultiDot)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(cbMultiLine)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(cbPolygonFill)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(butOk)
								.addComponent(butCancel))
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				);

		pack();
	}

	/**
	 * Closes without touching the Config; the event is never read, which is why the Escape handler
	 * can pass null.
	 */
	private void butCancelActionPerformed(java.awt.event.ActionEvent evt) {
		dispose();
	}

	private void butOkActionPerformed(java.awt.event.ActionEvent evt) {
		// Starts from zero rather than from the stored flags, so a bit survives only if its
		// checkbox is ticked, and any stored bit owned by no checkbox is cleared on OK. For
		// example, ticking only Dot and Line stores exactly MASK_DOT | MASK_LINE.
		int profileFlags = 0;
		if(cbDot.isSelected()) {
			profileFlags |= Profile.MASK_DOT;
		}
		if(cbLine.isSelected()) {
			profileFlags |= Profile.MASK_LINE;
		}
		if(cbBox.isSelected()) {
			profileFlags |= Profile.MASK_BOX;
		}
		if(cbSquare.isSelected()) {
			profileFlags |= Profile.MASK_SQUARE;
		}
		if(cbEllipse.isSelected()) {
			profileFlags |= Profile.MASK_ELLIPSE;
		}
		if(cbCircle.isSelected()) {
			profileFlags |= Profile.MASK_CIRCLE;
		}
		if(cbMultiDot.isSelected()) {
			profileFlags |= Profile.MASK_MULTI_DOT;
		}
		if(cbMultiLine.isSelected()) {
			profileFlags |= Profile.MASK_MULTI_LINE;
		}
		if(cbPolygonFill.isSelected()) {
			profileFlags |= Profile.MASK_POLYGON_FILL;
		}
		// The Config is changed only here, so it changes only when OK or Enter is used.
		config.setProfileFlags(profileFlags);
		dispose();
	}

	/**
	 * Add a listener that cancels this dialog when pressing ESC
	 */
	private void addEscapeListener() {
		ActionListener escListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Sends Escape down the same path as Cancel, so the two behave identically.
				butCancelActionPerformed(null);
			}
		};

		// Registered on the root pane with WHEN_IN_FOCUSED_WINDOW, so Escape works whichever child
		// holds the focus.
		getRootPane().registerKeyboardAction(escListener,
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);

	}

	/**
	 * These fields are assigned only in initComponents and stay null before it runs.
	 */
	private javax.swing.JButton butCancel;
	private javax.swing.JButton butOk;
	private javax.swing.JCheckBox cbBox;
	private javax.swing.JCheckBox cbCircle;
	private javax.swing.JCheckBox cbDot;
	private javax.swing.JCheckBox cbEllipse;
	private javax.swing.JCheckBox cbLine;
	private javax.swing.JCheckBox cbMultiDot;
	private javax.swing.JCheckBox cbMultiLine;
	private javax.swing.JCheckBox cbPolygonFill;
	private javax.swing.JCheckBox cbSquare;
	private javax.swing.JLabel lblTitle;

}
