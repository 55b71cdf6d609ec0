// Stand-in for the bot-protection SDK's stack frame model (com.distil.protection is not served
// here): one frame of a captured call stack.
package com.distil.protection.model;

public final class setHorizontalScrollbarThumbDrawable {
    private final String className;
    private final String fileName;
    private final String methodName;
    private final int lineNumber;

    public setHorizontalScrollbarThumbDrawable(String className, String fileName, String methodName, int lineNumber) {
        this.className = className;
        this.fileName = fileName;
        this.methodName = methodName;
        this.lineNumber = lineNumber;
    }

    @Override
    public String toString() {
        return className + "." + methodName + "(" + fileName + ":" + lineNumber + ")";
    }
}
