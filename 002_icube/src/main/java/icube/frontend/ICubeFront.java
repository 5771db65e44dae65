/*
 * Builds the Swing front end that connects to a cube server, opens a cube and shows its dimensions
 * and data, either standalone or inside an applet. createCubeFront sets up the shared frame, then
 * the constructor builds the connection fields, the menus and toolbar, and the cube panel. After
 * that it runs the connection dialog, which calls openCube. openCube gets the server, creates the
 * cube and an ICubeState, and adds one combo box per dimension level; selections go back to that
 * state through registerChange. Close actions clear the cube panel and call ICubeOps.close.
 */
package icube.frontend;

import icube.cube.Cube;
import icube.main.ICubeServer;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/***********************************************************************************************
 * The ICube frontend:
 * This class sets up the connection dialog, the menus and the panels used to view a cube
 **********************************************************************************************/
public class ICubeFront extends JPanel {

    /**
     * Size of the main frame once the front end is built; createCubeFront also centres the frame
     * with it.
     */
    public static int WIDTH = 790;
    public static int HEIGHT = 550;
    /**
     * Size of the small frame shown with a wait cursor while the constructor runs.
     */
    public static int INITIAL_WIDTH = 400;
    public static int INITIAL_HEIGHT = 200;
    public static int MAX_MEMBERS = 100;

    /**
     * Zero margins, so toolbar buttons hug their icons.
     */
    public static final Insets insets0 = new Insets(0,0,0,0);

    /* Default values */
    public static String DefaultUserName = "cubeuser";
    /**
     * Default values fill the connection dialog's fields when they are created.
     */
    public static String DefaultPassword = "PASSWORD_PLACEHOLDER";
    public static String DefaultServer = "iCubeServer";
    public static String DefaultCubeName = "ipums";
    public static String DefaultProvider = "Oracle";       

    /**
     * Static so createCubeFront can set it before the constructor runs; activateConnectionDialog
     * shows it after a cube is opened.
     */
    public static JFrame frame;
    JToolBar toolBar;
    JMenuBar menuBar;

    /**
     * Null when running standalone. It decides whether Exit quits the VM, how images are loaded,
     * and what is passed to Access.getICubeServer.
     */
    Applet applet = null;

    ICubeServer icubeserver = null;

    Cube cube;

    /* The global state controller object */
    ICubeState cubeState;
    ICubeState getCubeState() { return cubeState; }

    ICubeServer getCubeServer() { return icubeserver; }

    /* The Connection Window stuff */
    static String ConnectOptionNames[] = { "Connect" }; // This will be the button names
    JPanel connectionPanel;
    JTextField userNameField;
    JTextField passwordField;
    JTextField serverField;
    JTextField cubeField;
    JComboBox providerField;

    JPanel cubePanel;
    JPanel otherPanel;

    ICubeOps cubeOps;

    /**
     * When true, dimension selectors go in their own window instead of above the data view.
     */
    boolean separateDimPanel = false;

    /**
     * The server is created only on the first call, from the server field's text, and is reused
     * for every later cube. Any open cube is cleared first. cubeState must exist before the
     * dimension panel is built, because building it calls cubeState.setMembers. fetchData runs
     * last, after the viewer is in place. Any failure is printed and shown to the user in a
     * dialog.
     */
    void openCube(String usrName, String usrPasswd, String cubeName, String provider) {
	try {
	    if (icubeserver == null) {
		icubeserver = Access.getICubeServer(serverField.getText(), applet != null);
	    }
	    if (cube != null) {
		closeCube();
		cubeOps.close();
	    }
	    cube = icubeserver.newCube(cubeName, usrName, usrPasswd, provider);

	    CubeViewer cubeViewer = new CubeViewer();
	    cubeState = new ICubeState(icubeserver, cube, cubeViewer);
	    if (!separateDimPanel) {
		cubePanel.add(createDimPanel(), BorderLayout.NORTH);
	    } else {
		JFrame dframe = newJFrame("Dimensions");
		dframe.getContentPane().add(createSeparateDimPanel());
		dframe.pack();
	    }

	    cubePanel.add(new JScrollPane(cubeViewer), BorderLayout.CENTER);

	    cubeState.fetchData();
	} catch (Exception e) {
	    e.printStackTrace();
	    JOptionPane.showMessageDialog(this, e.getMessage());
	}
    }

    /**
     * Removing components does not re-lay out or redraw on its own. Without revalidate and
     * repaint, the old viewer would stay on screen.
     */
    void closeCube() {
	cubePanel.removeAll();
	cubePanel.revalidate();
	cubePanel.repaint();
    }

    /** Cube > Close and the close button close the open cube. */
    ActionListener closeListener = new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	    closeCube();
	    cubeOps.close();
	}
    };

    /* Extends JComboBox to keep track of its dimension, level and attribute number */
    class AttrComboBox extends JComboBox {
	int dim;
	int level;
	int attrNum;

	AttrComboBox(int d, int lvl, int num) {
	    dim = d; level = lvl; attrNum = num;
	}
    }

    /**
     * Lays out labels and selectors in up to three column pairs, filled top to bottom. For
     * example, 7 attributes give numRows = (7+2)/3 = 3, so the columns hold 3, 3 and 1 selectors.
     * Within each dimension, levels are visited from the highest index down to 0. attrNum keeps
     * counting across dimensions, so each box gets a distinct running number.
     */
    JPanel createDimPanel() {
	int numAttrs = cube.numAttrs();
	int numCols = 3;
	int numRows = (numAttrs + numCols - 1) / numCols; // round up
	JPanel dimPanel = new JPanel();
	dimPanel.setLayout(new BoxLayout(dimPanel, BoxLayout.X_AXIS));

	JPanel labelPanel = null;
	JPanel selectPanel = null;

	int attrNum = 0;
	for (int dim = 0; dim < cube.numDims(); dim++) {
	    int lvl = cube.numLevels(dim) - 1;
	    while (lvl >= 0) {
		final AttrComboBox members = new AttrComboBox(dim, lvl, attrNum);
		cubeState.setMembers(members, attrNum, dim, lvl);
		members.setAlignmentX(Component.LEFT_ALIGNMENT);
		members.addItemListener(new ItemListener() {
		    public void itemStateChanged(ItemEvent e) {
			AttrComboBox attr = (AttrComboBox) e.getSource();
			cubeState.registerChange(attr.attrNum, 
						 attr.dim, attr.level, attr.getSelectedIndex());
		    }
		});
		// A new label/selector column pair is started at the first attribute and whenever the
		// current column is full. The full pair is added to dimPanel before being replaced.
		if (labelPanel == null || labelPanel.getComponentCount() == numRows) {
		    if (labelPanel != null) {
			dimPanel.add(labelPanel);
			dimPanel.add(selectPanel);
		    }
		    labelPanel = new JPanel(new GridLayout(numRows, 1));
		    selectPanel = new JPanel(new GridLayout(numRows, 1));
		}
		String dlabel = cube.attrName(dim, lvl);
		JLabel dimLabel = new JLabel(dlabel, SwingConstants.LEFT);
		dimLabel.setBorder(BorderFactory.createEtchedBorder());
		labelPanel.add(dimLabel);
		selectPanel.add(members);

		lvl--;
		attrNum++;
	    }
 	}
	// The last column pair, which may be partly filled, is never added inside the loop, so it is
	// added here.
	if (labelPanel != null) {
	    dimPanel.add(labelPanel);
	    dimPanel.add(selectPanel);
	}
	return dimPanel;
    }

    /**
     * Builds a single two-column grid with one extra blank row in front of each dimension's
     * levels. For example, two dimensions with 3 and 2 levels give 5 + 2 = 7 rows.
     */
    JPanel createSeparateDimPanel() {
	JPanel dimPanel = new JPanel();
	dimPanel.setLayout(new GridLayout(1, 2));

	JPanel labelPanel = null;
	JPanel selectPanel = null;

	int attrNum = 0;
	int numRows = cube.numAttrs() + cube.numDims();
	labelPanel = new JPanel(new GridLayout(numRows, 1));
	selectPanel = new JPanel(new GridLayout(numRows, 1));
	dimPanel.add(labelPanel);
	dimPanel.add(selectPanel);
	labelPanel.setBorder(BorderFactory.createEtchedBorder());
	selectPanel.setBorder(BorderFactory.createEtchedBorder());
	for (int dim = 0; dim < cube.numDims(); dim++) {
	    // Blank spacer cells go in both columns, so each label stays on the same row as its
	    // selector.
	    labelPanel.add(new JLabel(""));
	    selectPanel.add(new JLabel(""));
	    int lvl = cube.numLevels(dim) - 1;
	    while (lvl >= 0) {
		final AttrComboBox members = new AttrComboBox(dim, lvl, attrNum);
		cubeState.setMembers(members, attrNum, dim, lvl);
		members.setAlignmentX(Component.LEFT_ALIGNMENT);
		members.addItemListener(new ItemListener() {
		    public void itemStateChanged(ItemEvent e) {
			AttrComboBox attr = (AttrComboBox) e.getSource();
			cubeState.registerChange(attr.attrNum, 
						 attr.dim, attr.level, attr.getSelectedIndex());
		    }
		});
		String dlabel = cube.attrName(dim, lvl);
		JLabel dimLabel = new JLabel(dlabel, SwingConstants.LEFT);
		labelPanel.add(dimLabel);
		selectPanel.add(members);

		lvl--;
		attrNum++;
	    }
 	}
	return dimPanel;
    }

    /**
     * Stacks the menu bar above the toolbar. Both are kept in fields because ICubeOps receives
     * them later.
     */
    JPanel createMenus() { 
	JPanel p = new JPanel();
	p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
	menuBar = createMenuBar();
	p.add(menuBar);
	toolBar = createToolBar();
	p.add(toolBar);
	return p;
    }

    JMenuBar createMenuBar() { 
	JMenuBar menuBar = new JMenuBar();
	menuBar.setAlignmentX(Component.LEFT_ALIGNMENT);
	menuBar.setAlignmentY(Component.TOP_ALIGNMENT);

	JMenu file = menuBar.add(new JMenu("Cube"));
	file.setMnemonic('C');

	JMenuItem mi = file.add(new JMenuItem("Connect"));
	mi.setMnemonic('C');
	mi.getAccessibleContext().setAccessibleDescription("Connect to server");
	mi.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		activateConnectionDialog();
	    }
	});

	mi = file.add(new JMenuItem("Close"));
	mi.setMnemonic('C');
	mi.getAccessibleContext().setAccessibleDescription("Closing cube");
	mi.addActionListener(closeListener);

	file.addSeparator();
	mi = file.add(new JMenuItem("Exit"));
	mi.setMnemonic('x');
	mi.getAccessibleContext().setAccessibleDescription("Exit");
	mi.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// Standalone, Exit ends the VM. In an applet, it stops the applet instead.
		if (applet == null) System.exit(0); else applet.stop();
	    }
	});
	return menuBar;
    }

    /**
     * With no applet, filename is used as a local path. With an applet, it is resolved against the
     * applet's code base. A malformed URL prints an error and returns null.
     */
    public static ImageIcon loadImageIcon(String filename, String description, Applet applet) {
	URL url;
	if (applet == null) {
	    return new ImageIcon(filename, description);
	}
	try {
	    url = new URL(applet.getCodeBase(), filename);
	} catch (MalformedURLException e) {
	    System.err.println("Error trying to load image "+filename);
	    return null;
	}
	return new ImageIcon(url, description);
    }

    /**
     * Icon buttons load images/<name>.gif, and text buttons use the name as the label. Each button
     * gets a tooltip and accessible name equal to its name, plus a 3x3 gap after it.
     */
    public static JButton addTool(JToolBar toolBar, String name, 
				boolean text, Applet applet) {
	JButton b;

	if (! text) {
	    b = (JButton) toolBar.add(new JButton(loadImageIcon("images/"+name+".gif", name, applet)));
	} else {
	    b = (JButton) toolBar.add(new JButton(name));
	}
	b.setToolTipText(name);
	b.setMargin(insets0);
	b.getAccessibleContext().setAccessibleName(name);
	toolBar.addSeparator(new Dimension(3,3));
	return b;
    }

    public static JButton addTool(JToolBar toolBar, String name, Applet applet) {
	return addTool(toolBar, name, false, applet);
    }

    JToolBar createToolBar() { 
   	JToolBar toolBar = new JToolBar();
	toolBar.setAlignmentX(Component.LEFT_ALIGNMENT);
	toolBar.setAlignmentY(Component.TOP_ALIGNMENT);

	JButton mi = addTool(toolBar, "open", applet);
	mi.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		activateConnectionDialog();
	    }
	});
	
	mi = addTool(toolBar, "close", applet);
	mi.addActionListener(closeListener);

	return toolBar;
    }

    /**
     * The only option button has index 0. Closing the dialog any other way returns a different
     * value, and the user is told the cube cannot be opened.
     */
    void activateConnectionDialog() {
	if (JOptionPane.showOptionDialog(this, connectionPanel, 
					 "Connection information",
					 JOptionPane.DEFAULT_OPTION,
					 JOptionPane.INFORMATION_MESSAGE, null, 
					 ConnectOptionNames, ConnectOptionNames[0]) == 0) {
	    openCube(userNameField.getText(), passwordField.getText(),
		     cubeField.getText(), (String) providerField.getSelectedItem());
	    if (frame != null) {
		frame.setVisible(true);
	    }
	} else {
	    JOptionPane.showMessageDialog(this, "Cannot open cube");
	}
    }

    /**
     * Must run before activateConnectionDialog, which reads these fields. Both columns use
     * GridLayout(0, 1), which adds rows as needed, so each label lines up with its field.
     */
    public void createConnectionDialog() {
	JLabel userNameLabel =   new JLabel("User name: ",   SwingConstants.RIGHT);
	userNameField =          new JTextField(DefaultUserName);
	JLabel passwordLabel =   new JLabel("Password: ",    SwingConstants.RIGHT);
	passwordField =          new JTextField(DefaultPassword);
	JLabel serverLabel =     new JLabel("CubeServer: ",  SwingConstants.RIGHT);
	serverField =            new JTextField(DefaultServer);
	JLabel cubeLabel =       new JLabel("CubeName: ",    SwingConstants.RIGHT);
	cubeField =              new JTextField(DefaultCubeName);
	JLabel providerLabel =   new JLabel("Provider: ", SwingConstants.RIGHT);
	providerField =          new JComboBox();
	// Editable, so a provider string not in the list can be typed in.
	providerField.setEditable(true);
	providerField.addItem("Oracle");
	providerField.addItem("DB2");
	providerField.addItem("MSOLAP;data source=localhost;Initial Catalog=FoodMart 2000");
	providerField.addItem("MSOLAP;data source=olap-host.example;Initial Catalog=FoodMart");
	providerField.setSelectedItem(DefaultProvider);

	connectionPanel = new JPanel(false);
	connectionPanel.setLayout(new BoxLayout(connectionPanel, BoxLayout.X_AXIS));

	JPanel namePanel = new JPanel(false);
	namePanel.setLayout(new GridLayout(0, 1));
	namePanel.add(userNameLabel);
	namePanel.add(passwordLabel);
	namePanel.add(serverLabel);
	namePanel.add(cubeLabel);
	namePanel.add(providerLabel);

	JPanel fieldPanel = new JPanel(false);
	fieldPanel.setLayout(new GridLayout(0, 1));
	fieldPanel.add(userNameField);
	fieldPanel.add(passwordField);
	fieldPanel.add(serverField);
	fieldPanel.add(cubeField);
	fieldPanel.add(providerField);

	connectionPanel.add(namePanel);
	connectionPanel.add(fieldPanel);
    }

    public ICubeFront() { this(null); }

    /**
     * cubePanel must exist before activateConnectionDialog, because openCube adds to it. cubeOps
     * is created only afterwards. That works on this first call because cube is still null, so
     * openCube skips cubeOps.close().
     */
    public ICubeFront(Applet anApplet) {
	super(true);
	applet = anApplet;

	createConnectionDialog();

	setLayout(new BorderLayout());

	add(createMenus(), BorderLayout.NORTH);
	cubePanel = new JPanel(new BorderLayout());
	otherPanel = new JPanel();

	activateConnectionDialog();

	/* Visualization components are set up */
	JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, cubePanel, otherPanel);
	add(splitPane, BorderLayout.CENTER);

	cubeOps = new ICubeOps(cubePanel, otherPanel, toolBar, menuBar, this);

	// The first 200 pixels go to the cube panel, and the rest to otherPanel.
	splitPane.setDividerLocation(200);
    }

    public static void main(String args[]) {
	String vers = System.getProperty("java.version");
	// This is a plain string comparison, so it only gives a rough check of the version.
	if ( vers.compareTo("1.1.2") < 0 ) {
	    System.out.println("!!!WARNING: Swing must be run with a 1.1.2 or higher version VM!!!" );
	}

	try { 
	    UIManager.setLookAndFeel(
		              UIManager.getCrossPlatformLookAndFeelClassName());
	} catch (ArrayIndexOutOfBoundsException e) {
	    System.err.println("Caught ArrayIndexOutOfBoundsException: "+ e.getMessage());
	    e.printStackTrace();
	} catch (Exception exc) {
	    System.out.println("Error loading L&F: "+exc);
	} 

	WindowListener l = new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
		    System.exit(0);
		}
	    };
	// No applet is passed, so the front end runs standalone and Exit calls System.exit.
	createCubeFront(null, l);
    }

    /**
     * The frame is visible at once. Callers add content and pack it afterwards.
     */
    public JFrame newJFrame(String name) {
	JFrame fr = new JFrame(name);
	fr.setVisible(true);
	return fr;
    }

    /**
     * The static frame must be set before the ICubeFront constructor runs, because the connection
     * dialog inside it shows the frame.
     */
    public static void createCubeFront(Applet anApplet, WindowListener l) {
	frame = new JFrame("ICubeFront");
	frame.addWindowListener(l);
        frame.getAccessibleContext().setAccessibleDescription(
		"A sample application to demonstrate the Swing UI components");

	// Dialogs created without a parent frame use this frame.
	JOptionPane.setRootFrame(frame);

	// Show a small frame first, with a wait cursor,
	// while the main panel is being built.

	frame.setSize(INITIAL_WIDTH, INITIAL_HEIGHT);
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	// Centres the frame on screen. On a 1280x1024 screen, the 400x200 frame is placed at (440,
	// 412).
	frame.setLocation(screenSize.width/2-INITIAL_WIDTH/2 , screenSize.height/2-INITIAL_HEIGHT/2);
	frame.show();

	// The wait cursor covers the constructor, which includes the modal connection dialog and
	// opening the cube.
	frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	ICubeFront sw = new ICubeFront(anApplet);

	frame.getContentPane().removeAll();
	frame.getContentPane().setLayout(new BorderLayout());
	frame.getContentPane().add(sw, BorderLayout.CENTER);

	// The frame is re-centred for the full size. On the same 1280x1024 screen, 790x550 lands at
	// (245, 237).
	frame.setLocation(screenSize.width/2-WIDTH/2 , screenSize.height/2-HEIGHT/2);
	frame.setSize(WIDTH, HEIGHT);
	frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	frame.validate();
	frame.repaint();
	sw.requestDefaultFocus();
    }
}
