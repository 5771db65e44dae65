// Stand-in for an applet host (a browser or appletviewer).
package stubs;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

/**
 * Stand-in for an applet host (a browser or appletviewer, which cannot be had here). Usage:
 * AppletViewer CLASS [NAME=VALUE ...]. It creates the applet, whose parameters are the NAME=VALUE
 * pairs and whose code base is the working folder, puts it in a frame and calls init and start.
 */
public class AppletViewer implements AppletStub {
  Map<String, String> params = new HashMap<String, String>();
  URL base;

  public static void main(String[] args) throws Exception {
    AppletViewer viewer = new AppletViewer();
    for (int i = 1; i < args.length; i++) {
      int eq = args[i].indexOf('=');
      viewer.params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
    }
    viewer.base = new File(".").getCanonicalFile().toURI().toURL();
    Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
    applet.setStub(viewer);
    JFrame frame = new JFrame(args[0]);
    frame.getContentPane().add(applet);
    frame.setSize(300, 100);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setVisible(true);
    applet.init();
    applet.start();
  }

  public boolean isActive() { return true; }

  public URL getDocumentBase() { return base; }

  public URL getCodeBase() { return base; }

  public String getParameter(String name) { return params.get(name); }

  public AppletContext getAppletContext() { return null; }

  public void appletResize(int width, int height) { }
}
