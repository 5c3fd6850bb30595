/*
 * Holds three integer values and exposes each one through its own read-only getter, with no
 * setters.
 */
package app.geometry;

public class TripleHolder {
    private int first;
    private int second;
    private int third;

    public int getThird() {
        return third;
    }
    
    public int getFirst() {
        return first;
    }
    
    public int getSecond() {
        return second;
    }
}
