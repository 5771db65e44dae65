/*
 * Finds where two cells of a cube differ. Callers give two terms as strings, vectors or Term
 * objects. getDiffInt turns the attributes aggregated in both terms into ranges and builds a
 * TermDesc over them. It then hands FindDiff either a query iterator over the two concatenated
 * sub-cubes or, in exhaustive mode, an in-memory IterGenC. The result is wrapped in a FullResult
 * together with both terms. getDiff(Result) drills further, reusing the terms and first tuple
 * layout of an earlier result.
 */
package icube.diff;

import icube.cube.Cube;
import icube.cube.QueryHandle;
import icube.util.Iter;
import icube.util.IterGenC;
import icube.util.MdUtils;
import icube.util.MeasureExpr;
import icube.util.RelDataIter;
import icube.util.Result;
import icube.util.Term;
import icube.util.TermDesc;

import java.util.Vector;

public class Diff
{
    Cube _cube;
    DiffParams _pars;
    TermDesc coldesc;

    public Diff(Cube cube,DiffParams pars)
    {
	_cube = cube;
	_pars = pars;
	coldesc = new TermDesc(_cube.numAttrs());
	// order the attribs in the term desc -- from lowest to highest
	int r = 0;
	for (int i = 0; i < _cube.numDims(); i++)
	    for (int j = _cube.numLevels(i)-1; j >= 0; j--)
		coldesc.desc(r++).init(i, j, _cube.attrName(i, j));
    }

    public void setParams(String pars)
    {
	_pars = new DiffParams(pars);
    }


    public Result getDiff(String attrNames, String attrVals1, String attrVals2,
			  String aggAttrs, String aggVals) throws Exception
    {
	String[] names = MdUtils.getArray(attrNames);
	Term t1 = MdUtils.getTermMapping(_cube, coldesc, names, MdUtils.getArray(attrVals1));
	Term t2 = MdUtils.getTermMapping(_cube, coldesc, names, MdUtils.getArray(attrVals2));

	Term aggLevel = null;
	if (aggAttrs != null) {
	    aggLevel = MdUtils.getTermMapping
		(_cube, coldesc, MdUtils.getArray(aggAttrs), MdUtils.getArray(aggVals));
	}

	DiffResult res = getDiffInt(t1, t2, aggLevel);
	return new FullResult(res, t1, t2, _cube);
    }

    public FullResult getDiff(Vector attrNames1, Vector attrVals1, Vector attrNames2, Vector attrVals2) throws Exception
    {
	Term t1 = MdUtils.getMTermMapping(_cube, coldesc, attrNames1, attrVals1);
	Term t2 = MdUtils.getMTermMapping(_cube, coldesc, attrNames2, attrVals2);

	DiffResult res = getDiffInt(t1, t2, null);
	return new FullResult(res, t1, t2, _cube);
    }

    public Result getDiff(Result r) throws Exception
    {
	// A null or empty earlier result gives null.
	if (r == null || r.numTups() == 0)
	    return null;

	FullResult res = (FullResult)r;

	Term t1 = res.firstTerm();
	Term t2 = res.secondTerm();

	// Reuses the first tuple's term description, so the new query has the same attribute layout as
	// the earlier result.
	Iter iter = getCubeIter(t1, t2, res.tup(0).termDescr());
	FindDiff fd = new FindDiff(iter, _pars, res, null);
	DiffResult dres = fd.finalResult();
	dres.output();
	// The new tuples are appended to the same FullResult, which is then returned.
	res.addTuples(dres, _cube);
	return res;
    }

    public Result getDiff(Term t1, Term t2, Term aggLevel) throws Exception
    {
	System.out.println(t1.toString());
	System.out.println(t2.toString());
	t1.validate(_cube);
	t2.validate(_cube);

	DiffResult res = getDiffInt(t1, t2, aggLevel);
	// getDiffInt gives null when the terms are equal or have no range attributes, and that null is
	// passed on unwrapped.
	return res == null ? null : new FullResult(res, t1, t2, _cube);
    }

    Iter getCubeIter(Term t1, Term t2, TermDesc tdesc) throws Exception
    {
	// Both measures are sums of the cube's first measure, named v0 and v1, one for each term.
	QueryHandle qh = _cube.concatCubes(t1, t2, tdesc, new MeasureExpr("sum(" + _cube.measure(0) + ")", "v0"),
	    new MeasureExpr("sum(" + _cube.measure(0) + ")", "v1"), MdUtils.defaultArray(t1));
	return new RelDataIter(_cube.executeQuery(qh), tdesc);
    }


    //return a group of drill down paths using the same count
    public DiffResult getDiffInt(Term t1, Term t2, Term aggLevel) throws Exception
    {

	System.out.println(t1.toString());
	System.out.println(t2.toString());
	// t1 and t2 should be the same, except for the aggregated attribs
	if (t1.isEqual(t2, null)) {
	    System.out.println("Terms are the same");
	    return null;
	}

	// now need to relax all constant vals to range
	for (int i=0; i < t1.numAttrs(); i++)
	    if (t1.constant(i) && t2.constant(i))
	    {
		// When the constants differ at a level above 0, the inner loop moves i past the later
		// attributes of the same dimension, so those stay as they are.
		if (!t1.attrVal(i).same(t2.attrVal(i)) && t1.desc(i).level() > 0)
		{
		    for (int j=i+1; j < t1.numAttrs() && t1.desc(j).dim() == t1.desc(i).dim(); j++,i++);
		}
	    }
	    else
	    {
		// must be aggregated on both
		if (aggLevel != null && !aggLevel.range(i))
		    continue;
		// An attribute that is constant in one term but not in the other throws.
		if (!t1.aggregated(i) || !t2.aggregated(i))
		    throw new Exception("DIFF: data format error: both terms should be either constant or aggregated");
		t1.setVal(Term.RANGE, i);
		t2.setVal(Term.RANGE, i);
	    }

	TermDesc tdesc = MdUtils.getTermDescForRange(t1);

	// Without range attributes there is nothing to drill into.
	if (tdesc == null || tdesc.size() == 0)
	    return null;

	// t1 and t2 now form a range query
	FindDiff fd;
	// The non-exhaustive mode streams query rows, while exhaustive mode builds the whole cube in
	// memory.
	if (!_pars.exhaustive())
	{
	    Iter iter = getCubeIter(t1, t2, tdesc);
	    fd = new FindDiff(iter, _pars, null, null);
	}
	else
	{
	    // need to generate the complete cube in memory
	    IterGenC itergen = new IterGenC(_cube, t1, t2, tdesc);
	    fd = new FindDiff(itergen, _pars, null);
	}

	DiffResult res = fd.finalResult();
	return res;

    }

    public static void main(String[] argv)
    {
	try {
	    // argv[4] is the diff parameter string; MdUtils reads the cube settings from the same
	    // array.
	    DiffParams pars = new DiffParams(argv[4]);
	    Cube cube = MdUtils.parseInputPars(argv);

	    Diff diff = new Diff(cube, pars);
	    // More than 9 arguments supply names, two value lists, aggregated attributes and their
	    // values in argv[5..9]. With 8 or 9 arguments the aggregation is left out. With fewer,
	    // nothing is printed.
	    if (argv.length > 9)
		diff.getDiff(argv[5], argv[6], argv[7], argv[8], argv[9]).output();
	    else if (argv.length > 7)
		diff.getDiff(argv[5], argv[6], argv[7], null, null).output();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
}
