/*
 * Holds the settings for a diff run, parsed from a semicolon-separated string of tokens on top of
 * what Params reads. Tokens set the result count N and the number of ratios carried (NR). They
 * also turn on debug output and exhaustive mode and set the true ratio R. A maximum error turns
 * off fixed-N mode, and a token chooses which Alg subclass scores errors, with KLDist as the
 * default.
 */
package icube.diff;

import icube.util.Params;

import java.util.StringTokenizer;

public class DiffParams extends Params
{
    /**
     * Stays true until a maxError= token is seen.
     */
    boolean _fixedN = true;
    public int _N = 10;
    double _maxError = 1.0;
    public int _maxR = 4;     // number of rs to carry along
    public float[] _ratios = null;
    public float _ratio = 1;      // the true ratio between d1 and d2
    boolean _debug = false;
    public boolean _exhaustive = false;
    public Alg _alg = new KLDist();

    public float[] ratios() { return _ratios; }
    public int sign() { return 1; };
    public float ratio() { return _ratio; }
    public int N() { return _N; }
    public float diff() { return 0; }
    public int maxR() { return _maxR; }

    public void setDebugOn() { _debug = true; }
    public boolean debug() { return _debug; }
    public boolean exhaustive() { return _exhaustive; }
    public Alg errorFunction() { return _alg; }
    public boolean fixedN() { return _fixedN; }
    public double maxError() { return _maxError; }

    public DiffParams()
    {

    }

    public DiffParams(String args)
    {
	super(args);
	if (args == null)
	    return;
	// Unrecognised tokens are ignored, and a later token for the same key overrides an earlier
	// one.
	StringTokenizer tok = new StringTokenizer(args, ";");
	while (tok.hasMoreTokens()) {
	    String anArg = tok.nextToken();
	    if (anArg.startsWith("N="))
		_N = Integer.valueOf(anArg.substring(2));
	    if (anArg.startsWith("NR="))
		_maxR = Integer.valueOf(anArg.substring(3));
	    if (anArg.equalsIgnoreCase("debugDiff"))
		setDebugOn();
	    if (anArg.startsWith("exhaust"))
	    {
		// substring(8) skips "exhaust" plus one separator, so "exhaust=true" gives "true". Any
		// text other than true (ignoring case) gives false, and a bare "exhaust" is too short and
		// throws.
		_exhaustive = Boolean.valueOf(anArg.substring(8)).booleanValue();
	    }
	    if (anArg.startsWith("R="))
		_ratio = Float.valueOf(anArg.substring(2));

	    if (anArg.startsWith("maxError="))
	    {
		_fixedN = false;
		_maxError = Double.valueOf(anArg.substring(9));
	    }

	    if (anArg.startsWith("ErrFunc="))
	    {
		// An unrecognised name keeps the current _alg.
		String errFunc = anArg.substring(8);
		if (errFunc.equalsIgnoreCase("Boolean"))
		{
		    System.out.println("Using boolean error function..");
		    _alg = new BooleanError();
		}
		else if (errFunc.equalsIgnoreCase("Weighted log-ratio"))
		{
		    System.out.println("Using weighted log-ratio function..");
		    _alg = new KLDist();
		}
		else if (errFunc.equalsIgnoreCase("SquareError"))
		{
		    System.out.println("Using square error function..");
		    _alg = new Alg();
		}
		else if (errFunc.equalsIgnoreCase("Unweighted log-ratio"))
		{
		    System.out.println("Using unweighted log-ratio function..");
		    _alg = new LogRatio();
		}
	    }
	}
    }
}
