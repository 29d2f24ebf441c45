/*
 * Holds a single public int count, starting at zero, for callers to update.
 */
package app.ui;

public class Counter {
    public int count = 0;
}
