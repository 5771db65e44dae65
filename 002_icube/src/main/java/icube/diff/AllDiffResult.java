/*
 * Lets a caller pick one DiffResult out of several using an integer option.
 */
package icube.diff;

public interface AllDiffResult
{
    public DiffResult getResult(int opt);
}
