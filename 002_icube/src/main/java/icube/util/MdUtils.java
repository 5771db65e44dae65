/*
 * Static helpers that map a cube's dimensions and levels onto the flat attribute layout used by
 * TermDesc and Term. Name/value pairs are turned into Term or MTerm values through
 * getSingleTermMapping. Further helpers select a term's range attributes and create a cube from
 * argument strings.
 */
package icube.util;

import icube.cube.Cube;
import icube.cube.DataCubeException;
import icube.cube.RelCubeC;

import java.io.DataInputStream;
import java.util.StringTokenizer;
import java.util.Vector;

public class MdUtils {
	
	/**
	 * Example: two dimensions with 3 and 2 levels give the order (0,2), (0,1), (0,0), (1,1),
	 * (1,0). The position of each entry is the index that attrIndex returns for it.
	 */
	public static TermDesc getColDesc(Cube cube) {
		// return an array of information describing the MTerm.
		// Order is flat with dimensions following each other. Within a dimension,
		// levels run from the highest index down to 0.
		TermDesc coldesc;
		int r=0;
		coldesc=new TermDesc(cube.numAttrs());
		for (int i=0; i < cube.numDims(); i++)
			for (int j=cube.numLevels(i)-1; j >= 0; j--) {
				(coldesc.desc(r++)).init(i,j,cube.attrName(i,j));
				}
		return coldesc;
	}
	/**
	 * Takes the first entry with the same dimension and level and ignores the name.
	 */
	static int attrIndex(TermDesc coldesc, AttrDesc attrDesc) {
		for (int i=0; i < coldesc.size(); i++) {
			if ((coldesc.desc(i)).dim()==attrDesc.dim() && (coldesc.desc(i)).level()==attrDesc.level())
				return i;
		}
		// Not present in cube.
		return -1;
	}
	public static int attrIndex(TermDesc coldesc, int dim, int level) {
		for (int i=0; i < coldesc.size(); i++) {
			if ((coldesc.desc(i)).dim()==dim && (coldesc.desc(i)).level()==level)
				return i;
		}
		// Not present in cube.
		return -1;
	}
	public static Term getTermMapping(Cube cube, TermDesc coldesc, String[] attrName, String[] attrVal) throws Exception 
	{
		// map each attribute name/value pair onto the term;
		// a null value marks the attribute as aggregated, "*" as a range,
		// unknown attribute names raise a DataCubeException
		Term t;
		t= new Term(coldesc);
		
		for (int i=0; i < attrName.length; i++) {
			getSingleTermMapping(t, cube, coldesc, attrName[i], attrVal[i]);
		}
		// Validation runs only after every pair is applied, so it checks the combined term. The
		// Vector overload below does not validate.
		t.validate(cube);
		return t;
	}
	/**
	 * Returns a new descriptor for the first level whose name matches exactly. Returns null when
	 * no level matches or a NullPointerException occurs during the scan.
	 */
	public static AttrDesc attrDesc(Cube c, String attrName) {
			try {	
				for (int i=0; i < c.numDims(); i++)
					for (int j=0; j < c.numLevels(i); j++) {
						if (c.attrName(i,j).equals(attrName)) {
							AttrDesc adesc=new AttrDesc();
							adesc.init(i, j, attrName);
							return adesc;
							}
					}
			}
			catch (NullPointerException ex) {
				ex.printStackTrace();
			}
			return null;
	}

	/**
	 * Unknown names are rejected before attrIndex runs. A plain value is stored both as the cube's
	 * member id and as its original text.
	 */
	static public void getSingleTermMapping(Term t, Cube cube, TermDesc coldesc,  String attrName, String attrVal) throws DataCubeException {
			int ind;
			AttrDesc attrdesc;
			
			attrdesc=attrDesc(cube, attrName);
			if (attrdesc==null)
				throw new DataCubeException("Invalid attribute Name: "+attrName);
			ind=attrIndex(coldesc, attrdesc);
			if (attrVal==null)
				t.setVal(Term.AGGREGATED, ind);
			else if (attrVal.equals("*"))
				t.setVal(Term.RANGE, ind);
			else {
				t.setVal(cube.memberIdFromName(attrdesc.dim(), attrdesc.level(), attrVal),ind);
				t.setString(ind, attrVal);
			}
	}

	public static Term getTermMapping(Cube cube, TermDesc coldesc, Vector attrName, Vector attrVal) throws DataCubeException {
		Term t=new Term(coldesc);
		
		for (int i=0; i < attrName.size(); i++) {
			getSingleTermMapping(t, cube, coldesc, (String)attrName.elementAt(i), attrVal.elementAt(i).toString());
		}
		return t;
	}

	public static MTerm getMTermMapping(Cube cube, TermDesc coldesc, Vector attrName, Vector attrVal) throws DataCubeException {
		MTerm t=new MTerm(coldesc);
		
		if (attrName.size()==0) {
			return t; // Indicates empty
		}
		// first entry holds the measure
		t.setMeasure(Float.valueOf(attrVal.elementAt(0).toString()).floatValue());
		for (int i=1; i < attrName.size(); i++) {
			getSingleTermMapping(t, cube, coldesc, (String)attrName.elementAt(i), (String)attrVal.elementAt(i));
		}
		return t;
	}
	public static Term getTermMapping(Cube cube, TermDesc coldesc,  String attrNames, String attrVals) throws Exception {
		return getTermMapping(cube, coldesc, getArray(attrNames), getArray(attrVals));
	}
	/**
	 * StringTokenizer drops empty tokens: "a;;b" gives {"a","b"}, and "" gives an empty array.
	 */
	public static String[] getArray(String attrNames) {
		StringTokenizer nameTok=new StringTokenizer(attrNames,";");
		String [] nameArray=new String[nameTok.countTokens()];
	
		for (int i=0; nameTok.hasMoreTokens(); i++)
			nameArray[i]=nameTok.nextToken();
		return nameArray;
		
	} 
	/**
	 * "MSOLAP…" (case-sensitive) loads MDCubeC by reflection. Otherwise the SQL file suffix
	 * follows the provider, ignoring case: "mysql" with cube "sales" uses "sales.cub" and
	 * "sales.mysql", and unknown providers use ".ora".
	 */
	public static Cube newCube(String provider, String cubeName, String usrName, String passwd, boolean debugdb)  throws Exception {
	  String relFile;
	  Cube cube;
		
		if (provider.startsWith("MSOLAP")) {
			cube = (Cube)Class.forName("icube.cube.MDCubeC").newInstance();
			cube.init("provider="+provider, cubeName);
			System.out.println("Fully qualified name "+cube.getClass().getName());
		} else {
			if (provider.equalsIgnoreCase("DB2"))
				relFile=cubeName+".db2";
	  		else if (provider.equalsIgnoreCase("MySQL"))
	  			relFile=cubeName+".mysql";
	  		else
	  			relFile=cubeName+".ora";
	  		cube = new RelCubeC(cubeName+".cub", relFile, usrName, passwd, debugdb);
		}
	  return cube;
	}
	/**
	 * Expects provider, cube, user, password and an option string. Options are parsed first
	 * because the debug flag feeds newCube. A password of "?" is read from standard input.
	 */
	public static Cube parseInputPars(String[] argv)  throws Exception {
		Params p=new Params(argv[4]); // we have only this at this point
		String password=argv[3];
		if (password.equals("?")) {   
			System.out.println("Password: ");
            DataInputStream din = new DataInputStream(System.in);
			password = din.readLine();
		}

		return newCube(argv[0], argv[1], argv[2], password, p.debugQuery());
	}
	/**
	 * The first pass counts range attributes to size the result, and the second copies their
	 * descriptors. Ranges at 1 and 3 give two entries; no range gives null.
	 */
	public static TermDesc getTermDescForRange(Term t1) {
		int size=0;
		TermDesc tdesc;
		for (int i=0; i < t1.numAttrs(); i++) {
			if (t1.range(i))
				size ++;
		}
		if (size==0) // no range
			return null;
		tdesc=new TermDesc(size);
		size=0;
		for (int i=0; i < t1.numAttrs(); i++) {
			if (t1.range(i))
				tdesc.desc(size++).init(t1.desc(i));
		}
		return tdesc;
	}
	/**
	 * Example: four attributes with ranges at 0 and 2 give {0, 2, -1, 0}. When every attribute is
	 * a range, there is no -1.
	 */
	public static int[] defaultArray(Term t) {
	    int array[]=new int[t.numAttrs()];
	    int pos=0;
		for (int i=0; i < array.length; i++)
			if (t.range(i))
				array[pos ++]=i;
		if (pos < array.length) // default incomplete
			array[pos]=-1;   // indicate end of list
		return array;
	}
}
