/*
 * Holds one layout id in a non-final static field, readable without an instance.
 */
package app.resources;

public abstract class LayoutResourceIds {
    public static int layoutId = 2131165309;
}
