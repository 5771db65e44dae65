/*
 * Exposes the tuples found by a diff, their total cost and a way to print them.
 */
package icube.diff;

public interface DiffResult
{
    public int numTups();
    public void output();

    public Tuple tup(int i);

    public double cost();
}
