package compat;

import java.lang.reflect.Method;

public final class ActivityMethods {
    public static Method threeArgMethod;
    public static Method twoArgMethod;
}
