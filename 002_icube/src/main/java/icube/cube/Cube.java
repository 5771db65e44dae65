package icube.cube;

import icube.util.CubeData;
import icube.util.CubeRows;
import icube.util.MeasureExpr;
import icube.util.Term;
import icube.util.TermDesc;

import java.io.Serializable;

/**
 * A cube: its dimensions, levels, members and measures, and the queries run on it. Serializable,
 * since the cube server hands it to its clients.
 */
public interface Cube extends Serializable
{
	void init(String ifile, String rtype) throws Exception;

	/** Number of levels over all dimensions. */
	int numAttrs();

	int numDims();

	int numLevels(int dim);

	String attrName(int dim, int lvl);

	int numMembers(int dim, int lvl);

	String memberName(int dim, int lvl, int i);

	Object memberIdFromName(int dim, int lvl, String name) throws DataCubeException;

	String memberNameFromId(int dim, int lvl, Object id) throws Exception;

	Object getParent(int childDim, int childLvl, Object id, int parLvl) throws Exception;

	String measure(int i);

	/** The cells of the term with axis1 on the rows and axis2 on the columns (-1: no axis). */
	CubeData subCubeExt(Term t, int axis1, int axis2) throws Exception;

	QueryHandle concatCubes(Term t1, Term t2, TermDesc tdesc, MeasureExpr m1, MeasureExpr m2,
			int[] sortOrder) throws Exception;

	QueryHandle subCube(Term t, TermDesc projCols, MeasureExpr[] measExpr, QueryHandle q,
			int[] sortOrder) throws Exception;

	CubeRows executeQuery(QueryHandle q) throws Exception;
}
