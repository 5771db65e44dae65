/*
 * Declares an empty public class with no fields or methods.
 */
package icube.cube;

public class QueryHandle
{
}
