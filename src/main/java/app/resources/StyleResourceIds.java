/*
 * Holds one style id in a static int that any code may reassign.
 */
package app.resources;

public abstract class StyleResourceIds {
    public static int styleId = 2130969079;
}
