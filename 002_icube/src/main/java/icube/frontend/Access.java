package icube.frontend;

import icube.main.ICubeServer;
import icube.main.ICubeServerC;

import java.rmi.Naming;

/*
   implements the dynamic access to a local (ICubeServerC) or
   a remote CubeServer (ICubeServer at the server_fld position).
   Used by ICubeFront and the applets
*/
class Access {

    public static ICubeServer getICubeServer(String serverFld, boolean isApplet) throws Exception {
	ICubeServer server = null;
	// A name starting with "//", or any applet, uses an RMI lookup; otherwise a local server is
	// created.
	if(serverFld.startsWith("//") || isApplet) {
	    server = (ICubeServer)Naming.lookup(serverFld);
	    if (server==null)
		throw new Exception("CubeServer cound not be found: ");
	}
	else server = new ICubeServerC();
	return server;
    } 
}
