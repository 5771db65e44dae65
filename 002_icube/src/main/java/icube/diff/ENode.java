/*
 * A terminal search node: it adds no cost, covered cost or tuples for any ratio. init ignores its
 * argument, and bestRatio reports the stored tuple's ratio.
 */
package icube.diff;

class ENode implements Node
{
    static Tuple EmptyTup = new Tuple();
    boolean debug = false;
    protected Tuple _currTup = new Tuple();
    /**
     * Because this is static, a value set by any instance applies to every ENode.
     */
    static double _maxErr = 1.0;

    public ENode(DiffParams pr) { debug = pr.debug(); }
    public void init(Tuple tup) { }  // do nothing
    public Tuple tuple() { return _currTup; }

    public double cost(double r) { return 0; }   // terminal node so always zero
    public double coveredCost(double r) { return 0; }
    public Tuple aggTup(double r) { return null; }
    public Tuple tup(double r, int i) { return null; }
    public void setRVals(RVals rvals) { }
    int size(double r) { return 0; }

    public double bestRatio() { return _currTup.ratio(); }
}
