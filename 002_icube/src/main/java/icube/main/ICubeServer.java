/*
 * Remote interface through which clients open a cube by name and credentials, optionally naming a
 * provider. Once a cube is open, clients ask for two-axis slices, for differences between two
 * cells or from an earlier result, and for relaxations between two terms. String options for the
 * difference and relax searches are set separately through their own setters.
 */
package icube.main;

import icube.cube.Cube;
import icube.util.CubeData;
import icube.util.MTerm;
import icube.util.Result;
import icube.util.Term;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

public interface ICubeServer extends Remote {
	public Cube newCube(String cubeName, String usr, String passwd)
		 throws RemoteException, Exception ;
	
	public Cube newCube(String cubeName, String usr, String passwd, String provider)
			throws RemoteException, Exception; 

	public CubeData subCube(Term t, int axis1, int axis2)
		 throws RemoteException, Exception ;
  
	/**
	 * Each cell is given as a pair of parallel vectors: attribute names and their values.
	 */
	public Result getDiff(Vector attrNames1, Vector attrVals1,
			Vector attrNames2, Vector attrVals2)
		 throws RemoteException, Exception ;
	
	public Result getDiff(Term firstTerm, Term secondTerm, Term aggLevel)
		 throws RemoteException, Exception ;
	
	public Result getDiff(Result res)
		 throws RemoteException, Exception ;

	 public void setDiffParams(String opts)
		 throws RemoteException ;
  
	 public void setRelaxParams(String opts)
		 throws RemoteException ;

	 /**
	  * Same vector form as getDiff, with one name vector and one value vector per term.
	  */
	 public Result relax(Vector attrNames1, Vector attrVals1,
						 Vector attrNames2, Vector attrVals2)
		 throws RemoteException, Exception ;
  
	 public Result relax(MTerm t1, MTerm t2)
		 throws RemoteException, Exception ;

}
