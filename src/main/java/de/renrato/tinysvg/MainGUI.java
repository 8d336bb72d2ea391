/*
 * Main Swing window that loads an SVG file, shows its parsed graphic elements in a draw panel and
 * writes them out in every output format the configuration enables. Menu actions drive all of it:
 * open picks a file through a lazily created file chooser and hands it to convertSvgFile, reload
 * converts the chooser's last selected file again, and an accepted configuration change resizes
 * the window and reloads. convertSvgFile parses and optionally mirrors for display, calls
 * mirrorVertically before each enabled writer, and finally restores the display orientation, all
 * tracked by the shared isDataMirroredVertically flag. On exit or window close, bye stores the
 * chooser directory and log level in the configuration and saves it.
 */
package de.renrato.tinysvg;

import de.renrato.tinysvg.graphelem.GraphicElements;
import de.renrato.tinysvg.graphelem.parser.SvgParser;
import de.renrato.tinysvg.helper.CoordMinMax;
import de.renrato.tinysvg.helper.Point;
import de.renrato.tinysvg.util.Util;
import de.renrato.tinysvg.writer.EggPainter;
import de.renrato.tinysvg.writer.HpglWriter;
import de.renrato.tinysvg.writer.SvgWriter;
import de.renrato.tinysvg.writer.Ve2Writer;
import de.renrato.tinysvg.writer.VecWriter;
import de.renrato.tinysvg.writer.ZX81Writer;
import de.renrato.tinysvg.writer.ZXSpectrumSpeedplotExtWriter;
import de.renrato.tinysvg.writer.ZXSpectrumSpeedplotWriter;
import de.renrato.tinysvg.writer.ZXSpectrumWriter;
import de.renrato.tinysvg.writer.ZxCncWriter;

import java.awt.Cursor;
import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Main Graphical User Interface
 *
 */
public class MainGUI extends JFrame implements ConfigurableLogging
{

    /**
     * Same logger name that setLogLevel and getLogLevel use, so the level chosen there governs the
     * fine messages logged here.
     */
    private static final Logger LOGGER = Logger.getLogger("global");
    
    private static final String VERSION = "1.1";
    
    /**
     * Static and replaced by the language switch handlers; initComponents and getFileChooser read
     * their labels from whatever bundle it holds at that moment.
     */
    private static ResourceBundle resbundle = TinySVG.getBundle();

    
    // data fields

    private final Config config;
    /**
     * True while the element coordinates are flipped vertically relative to the parsed file. It is
     * toggled on every flip and reset to false before a file is parsed.
     */
    private boolean isDataMirroredVertically;
    

    // gui elements
    private DrawPanel drawPanel;
    private JPopupMenu.Separator jSeparator1;
    private JMenuBar menuBar;
    private JMenu menuFile;
    private JMenu menuHelp;
    private JMenuItem menuItemConfig;
    private JMenuItem menuItemEnglish;
    private JMenuItem menuItemFileExit;
    private JMenuItem menuItemFileOpen;
    private JMenuItem menuItemGerman;
    private JMenuItem menuItemHelpAbout;
    private JMenuItem menuItemLog;
    private JMenuItem menuItemReload;
    private JMenu menuOptions;


    public MainGUI()
    {
        // The components, above all the draw panel, must exist before adaptSize sets the panel
        // bounds.
        initComponents();
        config = new Config();
        setLogLevel(config.getLogLevel());
        // The window and panel take their size from the configured resolution, overriding the size
        // pack gave them in initComponents.
        adaptSize(config.getResolutionX(), config.getResolutionYAdjusted());
        isDataMirroredVertically = false;
    }

    private void initComponents() {

        // A language switch builds the window again around the same draw panel and its drawing.
        getContentPane().removeAll();
        if (drawPanel == null)
            drawPanel = new DrawPanel();
        menuBar = new JMenuBar();
        menuFile = new JMenu();
        menuItemFileOpen = new JMenuItem();
        menuItemReload = new JMenuItem();
        menuItemFileExit = new JMenuItem();
        menuOptions = new JMenu();
        menuItemLog = new JMenuItem();
        menuItemConfig = new JMenuItem();
        jSeparator1 = new javax.swing.JPopupMenu.Separator();
        menuItemGerman = new JMenuItem();
        menuItemEnglish = new JMenuItem();
        menuHelp = new JMenu();
        menuItemHelpAbout = new JMenuItem();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        // The title comes from a bundle loaded here by base name, not from resbundle.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("resources/resbundle"); // NOI18N
        setTitle(bundle.getString("MainGUI.title")); // NOI18N
        setMinimumSize(new java.awt.Dimension(720, 536));
        // one close listener only, though a language switch runs this again
        if (getWindowListeners().length == 0) {
            addWindowListener(new java.awt.event.WindowAdapter() {
                @Override
                public void windowClosing(java.awt.event.WindowEvent evt) {
                    formWindowClosing(evt);
                }
            });
        }

        drawPanel.setMaximumSize(null);
        drawPanel.setMinimumSize(null);

        // This layout only gives the panel a preferred size of 720 by 512 for pack; adaptSize
        // later switches to absolute placement.
        javax.swing.GroupLayout drawPanelLayout = new javax.swing.GroupLayout(drawPanel);
        drawPanel.setLayout(drawPanelLayout);
        drawPanelLayout.setHorizontalGroup(
            drawPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 720, Short.MAX_VALUE)
        );
        drawPanelLayout.setVerticalGroup(
            drawPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 512, Short.MAX_VALUE)
        );

        menuFile.setMnemonic('F');
        menuFile.setText(resbundle.getString("FILE")); // NOI18N

        menuItemFileOpen.setMnemonic('O');
        menuItemFileOpen.setText(resbundle.getString("OPEN")); // NOI18N
        menuItemFileOpen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemFileOpenActionPerformed(evt);
            }
        });
        menuFile.add(menuItemFileOpen);

        menuItemReload.setText(resbundle.getString("RELOAD")); // NOI18N
        menuItemReload.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemReloadActionPerformed(evt);
            }
        });
        menuFile.add(menuItemReload);

        menuItemFileExit.setMnemonic('X');
        menuItemFileExit.setText(resbundle.getString("EXIT")); // NOI18N
        menuItemFileExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemFileExitActionPerformed(evt);
            }
        });
        menuFile.add(menuItemFileExit);

        menuBar.add(menuFile);

        menuOptions.setMnemonic('O');
        menuOptions.setText(resbundle.getString("OPTIONS")); // NOI18N

        menuItemLog.setMnemonic('L');
        menuItemLog.setText(resbundle.getString("SET_LOG_LEVEL")); // NOI18N
        menuItemLog.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemLogActionPerformed(evt);
            }
        });
        menuOptions.add(menuItemLog);

        menuItemConfig.setText(resbundle.getString("CONFIGURATION")); // NOI18N
        menuItemConfig.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemConfigActionPerformed(evt);
            }
        });
        menuOptions.add(menuItemConfig);
        menuOptions.add(jSeparator1);

        menuItemGerman.setText(TinySVG.getBundle().getString("MainGUI.menuItemGerman.text")); // NOI18N
        menuItemGerman.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemGermanActionPerformed(evt);
            }
        });
        menuOptions.add(menuItemGerman);

        menuItemEnglish.setText(TinySVG.getBundle().getString("MainGUI.menuItemEnglish.text")); // NOI18N
        menuItemEnglish.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemEnglishActionPerformed(evt);
            }
        });
        menuOptions.add(menuItemEnglish);

        menuBar.add(menuOptions);

        menuHelp.setMnemonic('H');
        menuHelp.setText(resbundle.getString("HELP")); // NOI18N

        menuItemHelpAbout.setMnemonic('A');
        menuItemHelpAbout.setText(resbundle.getString("ABOUT")); // NOI18N
        menuItemHelpAbout.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemHelpAboutActionPerformed(evt);
            }
        });
        menuHelp.add(menuItemHelpAbout);

        menuBar.add(menuHelp);

        setJMenuBar(menuBar);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(drawPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(drawPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 3, Short.MAX_VALUE))
        );

        // Sizes the window from the preferred sizes; adaptSize runs after every call and sets the
        // final window size.
        pack();
    }

    private void menuItemFileExitActionPerformed(java.awt.event.ActionEvent evt) {
       // System.exit does not fire windowClosing, so the configuration is saved here explicitly
       // before exiting.
       bye();
       System.exit(0);
    }

    private void menuItemFileOpenActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser fc = getFileChooser();
        // The chooser keeps the selected file after the dialog closes, which is what reload later
        // converts again; cancelling leaves the current drawing untouched.
        int result = fc.showOpenDialog(this);
        if (result == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fc.getSelectedFile();
            LOGGER.fine(selectedFile.toString());
            convertSvgFile(selectedFile);
        }
    }

    private void menuItemHelpAboutActionPerformed(java.awt.event.ActionEvent evt) {
        JOptionPane.showMessageDialog(this,
            "TinySVG\nVersion "+VERSION+"\n\nDipl.-Inform. Erika Muster",
            resbundle.getString("ABOUT_TITLE"),
            JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Runs before EXIT_ON_CLOSE ends the program, so closing the window saves the configuration
     * just as the exit menu item does.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {
       bye();
    }

    private void menuItemReloadActionPerformed(java.awt.event.ActionEvent evt) {
        reload();
    }

    private void menuItemConfigActionPerformed(java.awt.event.ActionEvent evt) {
        // The dialog is modal, so setVisible blocks until it closes and the cancelled state read
        // below reflects the user's choice.
        ConfigDialog dialog = new ConfigDialog(this, true, config);
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
        if (!config.isCancelled()) {
            // A new resolution or mirror setting only takes effect once the panel is resized and
            // the current file is converted again.
            adaptSize(config.getResolutionX(), config.getResolutionYAdjusted());
            reload();
        }
    }

    private void menuItemLogActionPerformed(java.awt.event.ActionEvent evt) {
        // Modal, so this handler returns only after the log dialog is closed.
        LogDialog dialog = new LogDialog(this, true);
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    /**
     * The static bundle is replaced before initComponents so that the rebuilt menus read their
     * labels in the new language. initComponents creates the menus again but keeps the draw panel,
     * and adaptSize gives the window and the panel their size back.
     */
    private void menuItemGermanActionPerformed(java.awt.event.ActionEvent evt) {
        TinySVG.setBundle(Locale.GERMAN);
        resbundle = TinySVG.getBundle();
        initComponents();
        adaptSize(config.getResolutionX(), config.getResolutionYAdjusted());
    }

    private void menuItemEnglishActionPerformed(java.awt.event.ActionEvent evt) {
        // Same steps as the German handler: bundle first so the rebuilt menus read English labels,
        // then size restored.
        TinySVG.setBundle(Locale.ENGLISH);
        resbundle = TinySVG.getBundle();
        initComponents();
        adaptSize(config.getResolutionX(), config.getResolutionYAdjusted());
    }



    // member variables
    private JFileChooser fileChooser = null;

    /**
     * Called from the constructor; being final, no subclass override can run there before the
     * subclass is initialised.
     */
    @Override
    public final void setLogLevel(Level level) {
        Logger logger = Logger.getLogger("global");
        logger.setLevel(level);
    }

    @Override
    public Level getLogLevel() {
        Logger logger = Logger.getLogger("global");
        // Logger.getLevel returns null when no level was set on this logger, and bye then stores
        // that null in the configuration.
        return logger.getLevel();
    }


    private void bye() {
        // getFileChooser creates the chooser if no file was ever opened, so the directory saved is
        // then the configured path or the chooser's default one.
        config.setSvgPath(getFileChooser().getCurrentDirectory().getPath());
        config.setLogLevel(getLogLevel());
        config.save();
    }


    // set a fixed window width, the window height from the drawing height
    // and place the draw panel at the top left corner
    private void adaptSize(int width, int height) {
        // JFrame forwards setLayout to its content pane, so the GroupLayout from initComponents is
        // dropped and the panel keeps the bounds set below; this is why every initComponents call
        // is followed by adaptSize.
        setLayout(null);
        // Window width is fixed at 736 whatever width is passed; only the height follows the
        // drawing, for example a height of 512 gives a 574 pixel tall window.
        setSize(736, height + 62);
        drawPanel.setBounds(0, 0, width, height);
        // The panel gets the configuration only after its bounds are set.
        drawPanel.initSize(config);
    }

    private JFileChooser getFileChooser() {
        // Built once and reused, so the last directory and selected file survive between open and
        // reload calls; its title is read from resbundle at creation and does not change with a
        // later language switch.
        if (fileChooser == null) {
            fileChooser = new JFileChooser();
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            FileFilter filter = new FileNameExtensionFilter("Scalable Vector Graphics (*.svg)", "svg");
            fileChooser.addChoosableFileFilter(filter);
            fileChooser.setFileFilter(filter);
            fileChooser.setDialogTitle(resbundle.getString("OPEN_SVG_FILE_TITLE"));
            // A null path leaves the chooser at its own default directory.
            if (config.getSvgPath() != null)
                fileChooser.setCurrentDirectory(new File(config.getSvgPath()));
        }
        return fileChooser;
    }


    /**
     * Parses the file, shows it, then writes each enabled format next to the source file; any
     * exception ends the conversion with an error dialog, skipping later writers and the final
     * restore step.
     */
    private void convertSvgFile(File svgFile)
    {
        // Reset to the default cursor both in the catch block and after it, so the error dialog
        // does not appear under a wait cursor.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // the new data is not mirrored, whatever a failed conversion before left behind
        isDataMirroredVertically = false;

        // use SVG parser
        SvgParser parser = new SvgParser(config);

        try {
            // parse file and get graphic elements
            GraphicElements graphicElements = parser.parse(svgFile);

            // mirror vertically for display and editing
            if (config.isMirrorVertically()) {
                // Mirroring uses the adjusted vertical resolution as the height; the flag records
                // that the elements are now flipped relative to the parsed file.
                graphicElements.mirrorVertically(config.getResolutionYAdjusted());
                isDataMirroredVertically = true;
            }

            // mirror horizontally (even before set on screen) if required
            mirrorHorizontally(graphicElements);

            // set into DrawPanel and force screen refresh
            drawPanel.setGraphicElements(graphicElements);
            // The panel shows the data in display orientation before any writer may flip it.
            drawPanel.repaint();

            // construct file path without extension
            String svgFilepath = svgFile.getPath();
            // Only the text after the last dot is cut, for example a path ending in drawing.svg
            // becomes one ending in drawing, and each writer appends its own suffix such as .vec.
            int idxDot = svgFilepath.lastIndexOf('.');
            if (idxDot != -1)
                svgFilepath = svgFilepath.substring(0,idxDot);

            // write *.VEC if required
            if (config.isWriteVec()) {
                // Every writer block starts with this call; only the first one that runs can flip
                // the data, later calls leave it as it is, so all writers see the same
                // orientation.
                mirrorVertically(graphicElements);
                String vecFilepath = svgFilepath + ".vec";
                File vecFile = new File(vecFilepath);
                VecWriter vecWriter = new VecWriter(config.isDoubleHeightPreview());
                vecWriter.write(graphicElements, vecFile);
            }

            // write *.VE2 if required
            if (config.isWriteVe2()) {
                mirrorVertically(graphicElements);
                // The parser's minimum and maximum coordinates are cast to int, which drops
                // fractions, for example 12.7 becomes 12.
                CoordMinMax coordMinMax = parser.getCoordMinMax();
                Point minimum = coordMinMax.getMinimum();
                Point maximum = coordMinMax.getMaximum();
                String ve2Filepath = svgFilepath + ".ve2";
                File ve2File = new File(ve2Filepath);
                Ve2Writer ve2Writer = new Ve2Writer(config.isDoubleHeightPreview(),
                        (int)minimum.x, (int)maximum.x, (int)minimum.y, (int)maximum.y,
                        config.getResolutionX(), config.getResolutionY(),
                        Util.bytesNeeded(config.getResolutionX()),
                        Util.bytesNeeded(config.getResolutionY()),
                        config.getProfileFlags());
                ve2Writer.write(graphicElements, ve2File);
            }

            // write Egg Painter *.BAS if required
            if (config.isWriteEggPainter()) {
                mirrorVertically(graphicElements);
                String eggFilepath = svgFilepath + ".bas";
                File eggFile = new File(eggFilepath);
                EggPainter eggPainter = new EggPainter();
                eggPainter.write(graphicElements, eggFile);
            }

            // write ZX CNC *.CNC if required
            if (config.isWriteZxCnc()) {
                mirrorVertically(graphicElements);
                String cncFilepath = svgFilepath + ".cnc";
                File cncFile = new File(cncFilepath);
                ZxCncWriter cncWriter = new ZxCncWriter();
                cncWriter.write(graphicElements, cncFile);
            }
            
            // write HPGL *.PLT if required
            if (config.isWriteHpgl()) {
                mirrorVertically(graphicElements);
                String hpglFilepath = svgFilepath + ".plt";
                File hpglFile = new File(hpglFilepath);
                HpglWriter hpglWriter = new HpglWriter();
                hpglWriter.write(graphicElements, hpglFile);
            }

            // write ZX 81 *.P if required
            if (config.isWriteZX81()) {
                mirrorVertically(graphicElements);
                String zx81Filepath = svgFilepath + ".p";
                File zx81File = new File(zx81Filepath);
                ZX81Writer zx81Writer = new ZX81Writer();
                zx81Writer.write(graphicElements, zx81File);
            }

            // write ZX Spectrum *.ZXV if required
            if (config.isWriteZXSpectrum()) {
                mirrorVertically(graphicElements);
                String zxSpectrumFilepath = svgFilepath + ".zxv";
                File zxSpectrumFile = new File(zxSpectrumFilepath);
                ZXSpectrumWriter zxSpectrumWriter = new ZXSpectrumWriter();
                zxSpectrumWriter.write(graphicElements, zxSpectrumFile);
            }

            // write ZX Spectrum Speedplot *.ZXS if required
            if (config.isWriteZXSpectrumSpeedplot()) {
                mirrorVertically(graphicElements);
                String zxSpectrumSpeedplotFilepath = svgFilepath + ".zxs";
                File zxSpectrumSpeedplotFile = new File(zxSpectrumSpeedplotFilepath);
                ZXSpectrumSpeedplotWriter zxSpectrumSpeedplotWriter = new ZXSpectrumSpeedplotWriter();
                zxSpectrumSpeedplotWriter.write(graphicElements, zxSpectrumSpeedplotFile);
            }

            // write ZX Spectrum Speedplot Extended *.ZXX if required
            if (config.isWriteZXSpectrumSpeedplotExt()) {
                mirrorVertically(graphicElements);
                String zxSpectrumSpeedplotExtFilepath = svgFilepath + ".zxx";
                File zxSpectrumSpeedplotExtFile = new File(zxSpectrumSpeedplotExtFilepath);
                ZXSpectrumSpeedplotExtWriter zxSpectrumSpeedplotExtWriter = new ZXSpectrumSpeedplotExtWriter();
                zxSpectrumSpeedplotExtWriter.write(graphicElements, zxSpectrumSpeedplotExtFile);
            }

            // write TinySVG *_TinySVG.SVG if required
            if (config.isWriteSvg()) {
                mirrorVertically(graphicElements);
                String tinySvgFilepath = svgFilepath + "_TinySVG.svg";
                File tinySvgFile = new File(tinySvgFilepath);
                SvgWriter svgWriter = new SvgWriter();
                // The SVG writer gets the configured width and the adjusted height as its canvas
                // size.
                svgWriter.write(graphicElements, tinySvgFile, config.getResolutionX(), config.getResolutionYAdjusted());
            }

            // after all restore the vertical mirroring of the configuration
            if ((!config.isMirrorVertically() && isDataMirroredVertically) ||
                (config.isMirrorVertically() && !isDataMirroredVertically))
            {
                graphicElements.mirrorVertically(config.getResolutionYAdjusted());
                isDataMirroredVertically = !isDataMirroredVertically;
            }
        }
        catch (Exception ex) {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            // Any exception, from parsing or from a writer, lands here; its message is appended
            // only when it has one.
            String msg = "Exception in convertSvgFile";
            if (ex.getMessage() != null)
                msg += ":\n" + ex.getMessage();
            JOptionPane.showMessageDialog(this, msg, resbundle.getString("ERR_MSG_EXCEPTION_OCCURRED_TITLE"), JOptionPane.ERROR_MESSAGE);
        }

        // Reached on success and after the error dialog alike.
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }


    /**
     * Afterwards the flag always equals the vertical mirror setting XOR the bottom-left origin
     * setting, so repeated calls do nothing.
     */
    private void mirrorVertically(GraphicElements graphicElements) {
        // mirror vertically before writing an output file
        // XOR newVerMirrorMode & verticalMirrorMode
        // mirror if new Mode is different from oldMode
        boolean executeMirror = config.isMirrorVertically() ^ isDataMirroredVertically;
        // for originAtBottomLeft we have to mirror always except if already mirrored to screen (which is equivalent)
        if (config.isOriginAtBottomLeft())
            executeMirror = !executeMirror;
        // Each flip toggles the flag so it keeps matching the data's real orientation.
        if (executeMirror) {
            graphicElements.mirrorVertically(config.getResolutionYAdjusted());
            isDataMirroredVertically = !isDataMirroredVertically;
        }
    }


    /**
     * Applied unconditionally on each setting check without a tracking flag, since it runs only
     * once on freshly parsed data in each conversion.
     */
    private void mirrorHorizontally(GraphicElements graphicElements) {
        if (config.isMirrorHorizontally())
            graphicElements.mirrorHorizontally(config.getResolutionX());
    }


    private void reload() {

        // set vertical mirror mode to not mirrored
        isDataMirroredVertically = false;

        JFileChooser fc = getFileChooser();

        // Null until a file was opened, so reload, and a configuration change, do nothing before
        // the first open.
        File selectedFile = fc.getSelectedFile();
        if (selectedFile != null) {
            LOGGER.fine(selectedFile.toString());
            convertSvgFile(selectedFile);
        }
    }

}
