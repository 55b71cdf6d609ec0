/*
 * Turns the current Java call stack into an array of model frames, one for each element of the
 * stack. Protection calls dispatch, which routes to collectFor, which calls dispatch again to take
 * the capture branch. dispatch works out its branch from its integer arguments. Each frame's
 * class, file and method names go through DefaultValues.apply before the frame is built.
 */
package app.tango.security;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Captures the current call stack as an array of model frames.
 */
public final class StackTraceCollector implements com.distil.protection.functional.ProtectionException<com.distil.protection.model.setHorizontalScrollbarThumbDrawable[]> {

    private StackTraceCollector() {
    }

    static StackTraceCollector instance() {
        return new StackTraceCollector();
    }

    // The key arguments select the operation: capture the stack, capture for an instance, or create a collector.
    public static Object dispatch(Object[] args, int key, int check, int seed) {
        int notKey = ~key;
        int notCheck = ~check;
        int keyMask = check | notKey;
        // Because int arithmetic wraps, this expression always equals key + check; seed cancels
        // out. For example, -113515016 + 113515017 gives 1, which selects capture, and -1613789704
        // + 1613789706 gives 2, which selects collectFor.
        int selector = key * -751 + check * -751 + (~(notKey | notCheck) | ~(notKey | seed)) * 1504 + ~(seed | keyMask) * -1504 + (~(key | notCheck) | ~keyMask) * 752;
        if (selector != 1) {
            if (selector != 2) {
                // Any other sum, such as 0, returns a new collector and captures nothing.
                return new StackTraceCollector();
            }
            return collectFor(args);
        }
        Collection<com.distil.protection.model.setHorizontalScrollbarThumbDrawable> frames = new ArrayList<>();
        // The trace comes from an exception created here, so it starts at this dispatch call and
        // includes the collector's own calling frames.
        StackTraceElement[] stackTrace = (StackTraceElement[]) DefaultValues.apply(new Object[]{new Exception().getStackTrace(), new StackTraceElement[0]}, 1579935617, -1579935617, (int) System.currentTimeMillis());
        for (StackTraceElement stackTraceElement : stackTrace) {
            Object[] classNameArgs = new Object[2];
            classNameArgs[0] = stackTraceElement.getClassName();
            classNameArgs[1] = "";
            // Each name is passed with an empty string as the second argument.
            String className = (String) DefaultValues.apply(classNameArgs, 1579935617, -1579935617, (int) System.currentTimeMillis());
            Object[] fileNameArgs = new Object[2];
            fileNameArgs[0] = stackTraceElement.getFileName();
            fileNameArgs[1] = "";
            String fileName = (String) DefaultValues.apply(fileNameArgs, 1579935617, -1579935617, (int) System.currentTimeMillis());
            Object[] methodNameArgs = new Object[2];
            methodNameArgs[0] = stackTraceElement.getMethodName();
            methodNameArgs[1] = "";
            String methodName = (String) DefaultValues.apply(methodNameArgs, 1579935617, -1579935617, (int) System.currentTimeMillis());
            // The line number is kept as is and can be negative when it is unknown.
            int lineNumber = stackTraceElement.getLineNumber();
            frames.add(new com.distil.protection.model.setHorizontalScrollbarThumbDrawable(className, fileName, methodName, lineNumber));
        }
        return frames.toArray(new com.distil.protection.model.setHorizontalScrollbarThumbDrawable[0]);
    }

    @Override
    public com.distil.protection.model.setHorizontalScrollbarThumbDrawable[] Protection() {
        // The sum is 2, so this call goes through collectFor.
        return (com.distil.protection.model.setHorizontalScrollbarThumbDrawable[]) dispatch(new Object[]{this}, -1613789704, 1613789706, System.identityHashCode(this));
    }

    private static Object collectFor(Object[] args) {
        // The instance argument is only type-checked.
        StackTraceCollector collector = (StackTraceCollector) args[0];
        // The sum is 1, so this call takes the capture branch.
        com.distil.protection.model.setHorizontalScrollbarThumbDrawable[] frames = (com.distil.protection.model.setHorizontalScrollbarThumbDrawable[]) dispatch(new Object[0], -113515016, 113515017, (int) System.currentTimeMillis());
        return frames;
    }

    private static com.distil.protection.model.setHorizontalScrollbarThumbDrawable[] collect() {
        // Uses the same sum of 1 as collectFor, so it captures the stack directly.
        return (com.distil.protection.model.setHorizontalScrollbarThumbDrawable[]) dispatch(new Object[0], -113515016, 113515017, (int) System.currentTimeMillis());
    }
}
