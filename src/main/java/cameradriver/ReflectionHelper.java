package cameradriver;

import java.lang.reflect.Method;

/** Calls the flashlight method of a device that has one; nothing sets target unless it is found. */
public final class ReflectionHelper {
    public static Object target;
    public static Method toggleMethod;

    public static Object invoke(Method method, Object receiver, Object[] args) {
        try {
            return method.invoke(receiver, args);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
