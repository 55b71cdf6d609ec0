/*
 * Groups integer attribute-id arrays in static fields of an abstract class, so they are read
 * without an instance; the fields are not final, so any code can reassign them.
 */
package app.resources;

/**
 * Attribute id arrays used when reading styled attributes.
 */
public abstract class AttributeResourceIds {
    /**
     * Each array lists its ids in ascending order, so inserting an id shifts the position of every
     * later one.
     */
    public static int[] boxAttrs = new int[]{
        16843173,
        16843551,
        16844359,
        2130968638,
        2130969345
    };

    public static int[] tintAttrs = new int[]{
        2130969090
    };

    public static int[] pressAttrs = new int[]{
        2130969215,
        2130969216,
        2130969217,
        2130969218,
        2130969219,
        2130969220,
        2130969221,
        2130969222
    };

    public static int[] gradientAttrs = new int[]{
        16844082,
        16844083,
        16844095,
        16844143,
        16844144,
        2130969213,
        2130969223,
        2130969224,
        2130969225,
        2130970158
    };

    public static int[] textAttrs = new int[]{
        16843165,
        16843166,
        16843169,
        16843170,
        16843171,
        16843172,
        16843265,
        16843275,
        16844048,
        16844049,
        16844050,
        16844051
    };

    /**
     * Its first id is also the first id of boxAttrs.
     */
    public static int[] paddingAttrs = new int[]{
        16843173,
        16844052
    };

    /**
     * Starts at zero, as an uninitialized static int does.
     */
    public static int arrayIndex;
}
