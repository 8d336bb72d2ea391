/*
 * A Swing dialog that shows the parent frame's current logging level as a selected radio button
 * and, on OK, writes the chosen level back to that parent. The constructor builds the components,
 * makes OK the Enter-key default and Escape a cancel, then casts the parent to ConfigurableLogging
 * and preselects the radio matching its level. Each radio carries an action command from "1" to
 * "7" that encodes its level, and the OK handler maps the selected command back to a Level before
 * disposing. Cancel, Escape and closing the window dispose without touching the level.
 */
package de.renrato.tinysvg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.logging.Level;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * Dialog for setting logging level.
 */

public class LogDialog extends JDialog {
    /**
     * Set once in the constructor from the parent frame; read by init to show the level and by the
     * OK handler to apply the new one.
     */
    ConfigurableLogging configurableLogging;
    private javax.swing.ButtonGroup buttonGroupLevel;
    private javax.swing.JButton butCancel;
    private javax.swing.JButton butOk;
    private javax.swing.JLabel lblTitle;
    private javax.swing.JRadioButton radioConfig;
    private javax.swing.JRadioButton radioFine;
    private javax.swing.JRadioButton radioFiner;
    private javax.swing.JRadioButton radioFinest;
    private javax.swing.JRadioButton radioInfo;
    private javax.swing.JRadioButton radioSevere;
    private javax.swing.JRadioButton radioWarning;
    /**
     * Creates new form LogDialog
     */
    public LogDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // butOk only exists after initComponents, so this must follow it; pressing Enter anywhere
        // in the dialog then fires OK.
        getRootPane().setDefaultButton(butOk);
        addEscapeListener();
        // The parent must implement ConfigurableLogging, or this cast throws ClassCastException; a
        // null parent passes the cast, but init then throws NullPointerException. The field is set
        // before init because init reads it.
        configurableLogging = (ConfigurableLogging) parent;
        init();
    }    
    /**
     * Show current log level
     */
    private void init() {
        // Levels are compared by identity with the seven standard constants, so a level such as
        // OFF, ALL or a custom one leaves no radio selected. ButtonGroup.setSelected ignores the
        // enabled state, so a current level of CONFIG or FINEST still shows its disabled radio as
        // selected.
        if (configurableLogging.getLogLevel() == Level.SEVERE) {
            buttonGroupLevel.setSelected(radioSevere.getModel(), true);
        } else if (configurableLogging.getLogLevel() == Level.WARNING) {
            buttonGroupLevel.setSelected(radioWarning.getModel(), true);
        } else if (configurableLogging.getLogLevel() == Level.INFO) {
            buttonGroupLevel.setSelected(radioInfo.getModel(), true);
        } else if (configurableLogging.getLogLevel() == Level.CONFIG) {
            buttonGroupLevel.setSelected(radioConfig.getModel(), true);
        } else if (configurableLogging.getLogLevel() == Level.FINE) {
            buttonGroupLevel.setSelected(radioFine.getModel(), true);
        } else if (configurableLogging.getLogLevel() == Level.FINER) {
            buttonGroupLevel.setSelected(radioFiner.getModel(), true);
        } else if (configurableLogging.getLogLevel() == Level.FINEST) {
            buttonGroupLevel.setSelected(radioFinest.getModel(), true);
        }
    }
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        buttonGroupLevel = new ButtonGroup();
        lblTitle = new javax.swing.JLabel();
        radioSevere = new javax.swing.JRadioButton();
        radioWarning = new javax.swing.JRadioButton();
        radioInfo = new javax.swing.JRadioButton();
        radioConfig = new javax.swing.JRadioButton();
        radioFine = new javax.swing.JRadioButton();
        radioFiner = new javax.swing.JRadioButton();
        radioFinest = new javax.swing.JRadioButton();
        butOk = new javax.swing.JButton();
        butCancel = new JButton();

        // Closing through the window frame disposes without reaching the OK handler, so it acts
        // like Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Log");

        lblTitle.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        lblTitle.setText(TinySVG.getBundle().getString("SET_LOG_SEVERITY"));

        buttonGroupLevel.add(radioSevere);
        radioSevere.setText("Severe");
        // The commands run from most severe ("1") to least severe ("7") and must stay in step with
        // the switch in butOkActionPerformed; changing one without the other applies the wrong
        // level.
        radioSevere.setActionCommand("1");

        buttonGroupLevel.add(radioWarning);
        radioWarning.setText("Warning");
        radioWarning.setActionCommand("2");

        buttonGroupLevel.add(radioInfo);
        radioInfo.setText("Info");
        radioInfo.setActionCommand("3");

        buttonGroupLevel.add(radioConfig);
        radioConfig.setText("Config");
        radioConfig.setActionCommand("4");
        // The user cannot pick Config, though init can still show it selected when that is the
        // current level.
        radioConfig.setEnabled(false);

        buttonGroupLevel.add(radioFine);
        radioFine.setText("Fine");
        radioFine.setActionCommand("5");

        buttonGroupLevel.add(radioFiner);
        radioFiner.setText("Finer");
        radioFiner.setActionCommand("6");

        buttonGroupLevel.add(radioFinest);
        radioFinest.setText("Finest");
        radioFinest.setActionCommand("7");
        // Finest is disabled in the same way as Config, so the user can choose only five of the
        // seven levels.
        radioFinest.setEnabled(false);

        butOk.setText("OK");
        butOk.setMargin(new java.awt.Insets(2, 2, 2, 2));
        butOk.setMaximumSize(new java.awt.Dimension(51, 23));
        butOk.setMinimumSize(new java.awt.Dimension(51, 23));
        butOk.setPreferredSize(new java.awt.Dimension(51, 23));
        butOk.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                butOkActionPerformed(evt);
            }
        });

        butCancel.setText(TinySVG.getBundle().getString("LogDialog.butCancel.text")); // NOI18N
        butCancel.setMargin(new java.awt.Insets(2, 2, 2, 2));
        butCancel.setMaximumSize(new java.awt.Dimension(51, 23));
        butCancel.setMinimumSize(new java.awt.Dimension(51, 23));
        butCancel.setPreferredSize(new java.awt.Dimension(51, 23));
        butCancel.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                butCancelActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the title sits at the container gap, the radios are indented by 27 pixels,
        // and OK is pinned at its preferred width of 52 while Cancel may stretch to fill the rest
        // of the non-resizable column.
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                        .addGroup(layout.createSequentialGroup()
                                                .addContainerGap()
                                                .addComponent(lblTitle))
                                        .addGroup(layout.createSequentialGroup()
                                                .addGap(27, 27, 27)
                                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addComponent(radioWarning)
                                                        .addComponent(radioSevere)
                                                        .addComponent(radioInfo)
                                                        .addComponent(radioConfig)
                                                        .addComponent(radioFine)
                                                        .addComponent(radioFiner)
                                                        .addComponent(radioFinest)))
                                        .addGroup(layout.createSequentialGroup()
                                                .addContainerGap()
                                                .addComponent(butOk, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addGap(18, 18, 18)
                                                .addComponent(butCancel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Vertically, the title, the seven radios with related spacing and a baseline-aligned
        // button row are stacked top to bottom, with a flexible gap at the bottom.
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(lblTitle)
                                .addGap(18, 18, 18)
                                .addComponent(radioSevere)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(radioWarning)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(radioInfo)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(radioConfig)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(radioFine)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(radioFiner)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(radioFinest)
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(butOk, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(butCancel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // pack sizes the dialog to the layout's preferred size, so callers need not set a size
        // before showing it.
        pack();
    }
    /**
     * Set logging level and close dialog.
     */
    private void butOkActionPerformed(java.awt.event.ActionEvent evt) {
        ButtonModel bm = buttonGroupLevel.getSelection();
        // With no button selected (a level such as OFF), or a command outside "1" to "7", the
        // level stays unchanged, but the dialog still closes.
        String actionCommand = bm == null ? "" : bm.getActionCommand();
        // A String switch matches with equals, so only the exact commands "1" to "7" change the
        // level; for example, "3" calls setLogLevel(Level.INFO).
        switch (actionCommand) {
            case "1":
                configurableLogging.setLogLevel(Level.SEVERE);
                break;
            case "2":
                configurableLogging.setLogLevel(Level.WARNING);
                break;
            case "3":
                configurableLogging.setLogLevel(Level.INFO);
                break;
            case "4":
                configurableLogging.setLogLevel(Level.CONFIG);
                break;
            case "5":
                configurableLogging.setLogLevel(Level.FINE);
                break;
            case "6":
                configurableLogging.setLogLevel(Level.FINER);
                break;
            case "7":
                configurableLogging.setLogLevel(Level.FINEST);
                break;
        }
        // Disposal follows the level change, and the dialog is not reused; a new LogDialog reads
        // the current level again when constructed.
        dispose();
    }
    /**
     * Close dialog without applying any changes.
     */
    private void butCancelActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }
    /**
     * Add listener for Escape key
     */
    private void addEscapeListener() {
        ActionListener escListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Null is passed because the cancel handler ignores its event argument.
                butCancelActionPerformed(null);
            }
        };  
        // WHEN_IN_FOCUSED_WINDOW makes Escape cancel whichever component in the dialog has focus,
        // not only the root pane.
        getRootPane().registerKeyboardAction(escListener,
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
            JComponent.WHEN_IN_FOCUSED_WINDOW);        
    }
}
