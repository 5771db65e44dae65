/*
 * Sets up the applet's look and feel and a horizontal panel, copies optional page parameters into
 * ICubeFront's static defaults, then hands itself and a window listener to
 * ICubeFront.createCubeFront.
 */
package icube.frontend;

import java.applet.Applet;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BoxLayout;
import javax.swing.JApplet;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class ICubeApplet extends JApplet {

    JPanel panel;

    public void init() {
	String vers = System.getProperty("java.version");
 	final Applet thisApplet = this;
	
	// Only a warning is printed here; init continues whatever the version.
	if (vers.compareTo("1.1.2") < 0)
	    System.out.println("!!!WARNING: Swing must be run with a " +
			       "1.1.2 or higher version VM!!!");
	
	try {
	    UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
	}
	catch (Exception exc) {
	    System.err.println("Error loading L&F: " + exc);
	}
	
	panel = new JPanel();
	getContentPane().add(panel, "Center");
	panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
	
	// Stops this applet when a window it listens to is closing; it is attached by createCubeFront,
	// not here.
	WindowListener l = new WindowAdapter() {
	    public void windowClosing(WindowEvent e) {
		thisApplet.stop();
	    }
	};
	
	// A missing parameter leaves the existing static default unchanged.
	String s = getParameter("UserName");
	if(s!=null) ICubeFront.DefaultUserName = s;

	s = getParameter("Password");
	if(s!=null) ICubeFront.DefaultPassword = s;

	s = getParameter("Server");
	if(s!=null) ICubeFront.DefaultServer = s;

	s = getParameter("CubeName");
	if(s!=null) ICubeFront.DefaultCubeName = s;

        // Runs last, so the defaults set above are already in place.
        ICubeFront.createCubeFront(thisApplet, l);
    }
}
