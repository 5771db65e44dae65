/*
 * Reads a cube's metadata from line-oriented text and answers lookups over it. readParams takes,
 * one item per line, the cube name, the dimension count, each dimension's block (name, level
 * count, level names, via DimInfo), then the measure count and the measure names. Attribute names
 * resolve to dimension/level pairs, and dimension names resolve to indices. Per-level member data
 * lives in dimStat, which initCubeStat sizes from the metadata, so it must run after readParams
 * and before any member accessor.
 */
package icube.cube;

import icube.util.AttrDesc;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.Serializable;

public abstract class FCubeC extends CubeC
{
	// Metadata
	String _name;
	int ndims;
	DimInfo[] dims;
	int nmeas;
	String[] meas;

	/**
	 * Parses one dimension block from the current reader position; a bad count line prints a stack
	 * trace and leaves the later fields unset.
	 */
	class DimInfo implements java.io.Serializable
	{
		String dimName;
		int nlevels;
		String[] hierNames; // array size = nlevels

		public DimInfo(BufferedReader din)
		{
			try
			{
				dimName = din.readLine();
				nlevels = Integer.valueOf(din.readLine()).intValue();
				hierNames = new String[nlevels];
				for (int i = 0; i < nlevels; i++)
					hierNames[i] = din.readLine();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Errors are printed, not rethrown, so a malformed file yields partly filled metadata without
	 * failing construction.
	 */
	void readParams(BufferedReader din)
	{
		try
		{
			_name = din.readLine();
			ndims = Integer.valueOf(din.readLine()).intValue();
			dims = new DimInfo[ndims];
			for (int i = 0; i < ndims; i++) dims[i] = new DimInfo(din);
			nmeas = Integer.valueOf(din.readLine()).intValue();
			meas = new String[nmeas];
			for (int i = 0; i < nmeas; i++) meas[i] = din.readLine();
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public void init(String ifile, String rtype)
	throws Exception
	{
	}
	
	public FCubeC(String ifile)
	throws Exception
	{
		try
		{
			BufferedReader din = new BufferedReader(new FileReader(ifile));
			readParams(din);
			din.close();
		} catch (Exception e) 
		{
			e.printStackTrace();
			// Only open or close failures reach here, since readParams catches its own errors.
			throw e;
		}
	}
	
	/**
	 * Reads from the caller's current position and leaves the reader open, positioned just after
	 * the measure names.
	 */
	public FCubeC(BufferedReader din)
	throws Exception
	{
		readParams(din);
	}

	public String name()
	{
		return _name;
	}

	public int numDims()
	{
		return ndims;
	}

	public int numLevels(int i)
	{
		return dims[i].nlevels;
	}

	public String attrName(AttrDesc desc)
	{
		return dims[desc.dim()].hierNames[desc.level()];
	}

	public String attrName(int d, int l)
	{
		return dims[d].hierNames[l];
	}

	/**
	 * Scans dimensions, then levels within each, and returns the first case-sensitive match, or
	 * null if none matches.
	 */
	public AttrDesc attrDesc(String attrName)
	{
		for (int i = 0; i < numDims(); i++)
			for (int j = 0; j < numLevels(i); j++)
				if (dims[i].hierNames[j].equals(attrName))
				{
					AttrDesc adesc = new AttrDesc();
					adesc.init(i, j, attrName);
					return adesc;
				}
		return null;
	}

	/**
	 * Unlike attrDesc, this comparison ignores case.
	 */
	public int dimIndex(String dimName) throws Exception
	{
		for (int i = 0; i < numDims(); i++)
			if (dims[i].dimName.equalsIgnoreCase(dimName))
				return i;
		throw new Exception("Dimension not found");
	}

	public int numMeasures()
	{
		return meas.length;
	}

	public String measure(int i)
	{
		return meas[i];
	}

	class HierStat implements java.io.Serializable
	{
		Object[] members;
		String[] names;
		
		int numMembers() { return members.length; }
		Object member(int pos) { return members[pos]; }
		String memberName(int pos) { return names[pos]; }
	}
	
	class DimStat implements java.io.Serializable
	{
		HierStat[] hierStat;
		DimStat(int nlvls)
		{
			hierStat = new HierStat[nlvls];
			for (int i = 0; i < nlvls; i++)
				hierStat[i] = new HierStat();
		}
	}
	
	DimStat[] dimStat;
	
	public int numMembers(int dim, int lvl)
	{
		return dimStat[dim].hierStat[lvl].numMembers();
	}
	
	public Object member(int dim, int lvl, int i)
	{
		return dimStat[dim].hierStat[lvl].member(i);
	}
	
	public String memberName(int dim, int lvl, int i)
	{
		return dimStat[dim].hierStat[lvl].memberName(i);
	}
	
	/**
	 * Compares by toString, so an Integer id 7 finds a member stored as the string "7"; if nothing
	 * matches, it throws.
	 */
	public String memberNameFromId(int dim, int lvl, Object id)
	throws Exception
	{
		for (int i = 0; i < numMembers(dim, lvl); i++)
			if (member(dim, lvl, i).toString().equals(id.toString()))
				return memberName(dim, lvl, i);
		throw new DataCubeException("Name not found for id: "+id.toString() + " Dim: "+dim+" level: "+lvl);
	}
	
	void initCubeStat()
	{
		dimStat = new DimStat[numDims()];
		for (int i = 0; i < numDims(); i++)
			dimStat[i] = new DimStat(numLevels(i));
	}
	
	public String dim(int d) { return dims[d].dimName; }
}
