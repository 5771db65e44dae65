/*
 * Serves the remote interface by holding one open cube and lazily built Diff and Relax engines
 * over it. newCube must come first, since every other call reads the cube and column description
 * it stores. Options set through setDiffParams and setRelaxParams are kept so that engines built
 * later use them, and they are also pushed into engines that already exist. main installs an RMI
 * security manager and binds one instance under a registry name.
 */
package icube.main;

import icube.cube.Cube;
import icube.cube.RelCube;
import icube.diff.Diff;
import icube.diff.DiffParams;
import icube.relax.Relax;
import icube.relax.RelaxParams;
import icube.util.CubeData;
import icube.util.MTerm;
import icube.util.MdUtils;
import icube.util.Result;
import icube.util.Term;
import icube.util.TermDesc;

import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

/**
 * One cube and one Diff/Relax pair per server object, so every client reaching it through the
 * registry name shares this state; the calls take turns on it.
 */
public class ICubeServerC extends UnicastRemoteObject implements ICubeServer {
    /**
     * Replaced on each newCube call; all later queries run against whichever cube was opened last.
     */
    private Cube cube;
    private String usrName;

	private Diff diff;
	private Relax relax;
	private String maxParams;
	private String diffParams;
	private String relaxParams;
	/**
	 * Column description of the current cube, used by the vector form of relax to map attribute
	 * names and values to terms.
	 */
	TermDesc coldesc;
	
	/**
	 * UnicastRemoteObject exports the object for remote calls as soon as it is constructed.
	 */
	public ICubeServerC() throws RemoteException {
		super();
	}

	private void init() {
		diff = null;
		relax = null;
		maxParams = null;
	}

	public synchronized Cube newCube(String cubeName, String usr, String passwd)
		 throws RemoteException, Exception 
	{
		// Java locks are reentrant, so this synchronized method can call the other synchronized
		// overload without blocking itself.
		return newCube(cubeName, usr, passwd, "RelOLAP");
	}

	public synchronized Cube newCube(String cubeName, String usr, String passwd, String provider)
		 throws RemoteException, Exception 
		{
			 try {
			usrName = usr;
			cube = MdUtils.newCube(provider, cubeName, usr, passwd, true);
	    	    coldesc = MdUtils.getColDesc(cube);
				// Runs after the new cube is opened, dropping the Diff and Relax tied to the
				// previous cube so they are rebuilt lazily with the stored options.
				init();
			 return cube;
			 } catch (Exception e) {
				 // The full trace is printed on the server, and the client receives a plain
				 // Exception that carries only the message text, with no cause.
				 e.printStackTrace();
				 throw new Exception(e.getMessage());
			 }
	}
    
	private boolean rolap() {
		return RelCube.class.isAssignableFrom(cube.getClass());
	}
	
	/**
	 * Builds the Diff engine on first use from the stored option string, then reuses it until
	 * newCube clears it.
	 */
	private void checkInitDiff() throws Exception {
		if (diff == null) {
			diff = new Diff(cube, new DiffParams(diffParams));
		}
	}

	private void checkInitRelax() throws Exception {
		if (relax == null) {
			relax = new Relax(cube, new RelaxParams(relaxParams));
		}
	}

	public synchronized CubeData subCube(Term t, int axis1, int axis2)
		 throws RemoteException, Exception 
		{
		// Needs no engine, only an open cube.
		return cube.subCubeExt(t, axis1, axis2);
		}
    
	public synchronized Result getDiff(Vector attrNames1, Vector attrVals1,
						  Vector attrNames2, Vector attrVals2)
        throws RemoteException, Exception 
		{
			checkInitDiff();
			return diff.getDiff(attrNames1, attrVals1, attrNames2, attrVals2);
	   }
    
	public synchronized Result getDiff(Term firstTerm, Term secondTerm, Term aggLevel)
	 throws RemoteException, Exception 
	{
		// Same lazy construction as checkInitDiff, written inline.
		if (diff == null) {
			diff = new Diff(cube, new DiffParams(diffParams));
		}
		return diff.getDiff(firstTerm, secondTerm, aggLevel);
	}
	
	public synchronized Result getDiff(Result res)
	 throws RemoteException, Exception 
	{
		if (diff == null) {
			diff = new Diff(cube, new DiffParams(diffParams));
		}
		return diff.getDiff(res);
	}

	public synchronized void setDiffParams(String opts)
        throws RemoteException 
        {
		// Diff receives the raw string, whereas setRelaxParams wraps its string in a new
		// RelaxParams before handing it on.
		diffParams = opts;
		if (diff != null)
			diff.setParams(opts);
        }

    public synchronized void setRelaxParams(String opts)
        throws RemoteException 
        {
		relaxParams = opts;
		if (relax != null)
			relax.setParams(new RelaxParams(opts));
        }

	public synchronized Result relax(Vector attrNames1, Vector attrVals1,
						Vector attrNames2, Vector attrVals2)
		throws RemoteException, Exception 
		{
			// Both terms are mapped with the current cube's column description, then the MTerm
			// overload does the search.
			MTerm t1 = MdUtils.getMTermMapping(cube, coldesc, attrNames1, attrVals1);
			MTerm t2 = MdUtils.getMTermMapping(cube, coldesc, attrNames2, attrVals2);
			return relax(t1, t2);
		}
    
	public synchronized Result relax(MTerm t1, MTerm t2)
		 throws RemoteException, Exception 
	{
			System.out.println(t1.toFullString());
			System.out.println(t2.toFullString());
		checkInitRelax();
		return relax.relax(t1, t2);
	}

    public static void main(String args[]) {
        // Installed for the whole process before the server object is created and bound.
        System.setSecurityManager(new RMISecurityManager());
		try {
            // Create an instance of the server object
            ICubeServerC obj = new ICubeServerC();
            // Bind this object instance to the name
            Naming.rebind("iCubeServer", obj);
            System.out.println("iCubeServer bound in registry");
        } catch (Exception e) {
            System.out.println("iCubeServer err: " + e.getMessage());
			e.printStackTrace();
        }
    }
        
}
