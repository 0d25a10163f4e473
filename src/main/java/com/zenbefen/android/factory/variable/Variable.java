package com.zenbefen.android.factory.variable;

/** Global values of the factory screens. */
public class Variable {
    /** Screen density and portrait size in px, set by the base activity. */
    public static float DESITY = 1f;
    public static int WIDTH;
    public static int HEIGHT;
    /** Items asked for by a list request that names no count. */
    public static int DEFAULT_COUNT = 20;
}
