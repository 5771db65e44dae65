package icube.cube;

import icube.util.CubeData;
import icube.util.CubeRows;
import icube.util.MeasureExpr;
import icube.util.Term;
import icube.util.TermDesc;

import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

/**
 * What is generic over the kind of cube: the attribute count, the two-term concatCubes and the
 * 2-D view of a sub-cube.
 */
public abstract class CubeC implements Cube
{
	public abstract QueryHandle concatCubes(Term terms[], TermDesc tdesc, MeasureExpr mexprs[][],
			int[] sortOrder) throws Exception;

	public abstract QueryHandle subCube(Term t, TermDesc projCols, MeasureExpr[] measExpr,
			int[] sortOrder) throws Exception;

	public int numAttrs()
	{
		int n = 0;
		for (int i = 0; i < numDims(); i++)
			n += numLevels(i);
		return n;
	}

	public QueryHandle concatCubes(Term t1, Term t2, TermDesc tdesc, MeasureExpr m1,
			MeasureExpr m2, int[] sortOrder) throws Exception
	{
		return concatCubes(new Term[] { t1, t2 }, tdesc, new MeasureExpr[][] { { m1 }, { m2 } },
				sortOrder);
	}

	/**
	 * Works on a copy of t, whose member names become ids. Rows come sorted from the query, the
	 * columns are sorted here; cells missing from the result are 0.
	 */
	public CubeData subCubeExt(Term t, int axis1, int axis2) throws Exception
	{
		Term term = new Term(t);
		term.validate(this);
		int[] sortOrder = (axis1 < 0) ? new int[] { axis2, -1 } : new int[] { axis1, axis2, -1 };
		MeasureExpr[] meas = { new MeasureExpr("sum(" + measure(0) + ")", "total") };
		CubeRows rows = executeQuery(subCube(term, term.termDescr(), meas, sortOrder));
		Vector ids1 = new Vector(), ids2 = new Vector(), cells = new Vector();
		while (rows.next())
			cells.addElement(new Object[] { axisId(rows, axis1, ids1), axisId(rows, axis2, ids2),
					Double.valueOf(rows.getDouble(rows.numColumns())) });
		rows.close();
		Collections.sort(ids2);
		Object[][] data = new Object[Math.max(ids1.size(), 1)][Math.max(ids2.size(), 1)];
		for (int i = 0; i < data.length; i++)
			Arrays.fill(data[i], Double.valueOf(0));
		for (int i = 0; i < cells.size(); i++)
		{
			Object[] cell = (Object[]) cells.elementAt(i);
			data[Math.max(ids1.indexOf(cell[0]), 0)][Math.max(ids2.indexOf(cell[1]), 0)] = cell[2];
		}
		return new CubeData(axisNames(term, axis1, ids1), axisNames(term, axis2, ids2), data);
	}

	/** The id of the row on that axis, kept in ids when new; null when there is no axis. */
	private static Object axisId(CubeRows rows, int axis, Vector ids) throws Exception
	{
		if (axis < 0)
			return null;
		Object id = rows.getObject(axis + 1);
		if (!ids.contains(id))
			ids.addElement(id);
		return id;
	}

	private String[] axisNames(Term term, int axis, Vector ids) throws Exception
	{
		String[] names = new String[ids.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = memberNameFromId(term.desc(axis).dim(), term.desc(axis).level(),
					ids.elementAt(i));
		return names;
	}
}
