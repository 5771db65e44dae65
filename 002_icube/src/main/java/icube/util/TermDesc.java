/*
 * Holds the per-column AttrDesc list that gives each Term column its dim and level, and joins
 * their texts for metadata display.
 */
package icube.util;

import java.io.Serializable;

public class TermDesc implements java.io.Serializable {

	AttrDesc [] adesc = null;

	public TermDesc(int numCols)
	{
		// adesc is still null here, so this always allocates numCols fresh descriptors.
		if (adesc == null || adesc.length < numCols) 
		{ // realloc -- add space
			adesc = new AttrDesc[numCols];
			for (int i = 0; i < numCols; i++)
			{
				adesc[i] = new AttrDesc();
			}
		}
	}
	
	public AttrDesc desc(int i) { return adesc[i]; }

	public int size() 
	{ 
		return (adesc == null) ? 0 : adesc.length;
	}

	public String toMetaString()
	{
		String st = "";
		for (int i = 0; i < size(); i++)
		{
			if (i > 0)
			{
				st += ", ";
			}
			st += desc(i).toString();
		}
		return st;
	}

}
