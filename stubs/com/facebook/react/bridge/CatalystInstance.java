// Stand-in for React Native's bridge between JS and native (not served here), with the host's part:
// the module and view manager registry built from the packages, JS calls dispatched to @ReactMethods by
// module and method name, the views that JS creates (props set through @ReactProp setters, commands
// through receiveCommand), and every native-to-JS call (callbacks aside) handed to the JS side.
package com.facebook.react.bridge;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactPackage;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CatalystInstance {
    /** The JS side: receives the native-to-JS calls (events, direct events, the app start). */
    public interface JavaScriptSide {
        void call(String module, String method, Object[] args);
    }

    /** Set by whoever plays the JS side (the start prints each call). */
    public static JavaScriptSide javaScriptSide = (module, method, args) -> { };

    private final ReactApplicationContext context;
    private final Map<String, NativeModule> modules = new LinkedHashMap<>();
    private final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();
    private final Map<Integer, View> views = new HashMap<>();
    private final Map<Integer, ViewManager> viewOwners = new HashMap<>();

    public CatalystInstance(ReactApplicationContext context, List<ReactPackage> packages) {
        this.context = context;
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                if (modules.put(module.getName(), module) != null) {
                    // Every duplicate throws here, while React Native lets a module whose
                    // canOverrideExistingModule is true replace the earlier one.
                    throw new IllegalStateException("Native module " + module.getName() + " is registered twice");
                }
            }
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                viewManagers.put(manager.getName(), manager);
            }
        }
        modules.values().forEach(NativeModule::initialize);
    }

    public Collection<NativeModule> getNativeModules() {
        return modules.values();
    }

    public Collection<ViewManager> getViewManagers() {
        return viewManagers.values();
    }

    /** Native to JS. */
    public void callFunction(String module, String method, Object[] args) {
        // The JS side runs synchronously on the calling thread here, while React Native queues the
        // call for its JS thread.
        javaScriptSide.call(module, method, args);
    }

    /** JS to native: runs the @ReactMethod of that name, JS numbers turned into the parameter types. */
    public void callNativeMethod(String module, String method, List<Object> args) {
        NativeModule nativeModule = modules.get(module);
        if (nativeModule == null) throw new IllegalArgumentException("No native module " + module);
        for (Method javaMethod : nativeModule.getClass().getMethods()) {
            // The first public match wins here, while React Native refuses a module that has two
            // @ReactMethods of the same name.
            if (javaMethod.getName().equals(method) && javaMethod.isAnnotationPresent(ReactMethod.class)) {
                invoke(nativeModule, javaMethod, args, module + "." + method);
                return;
            }
        }
        throw new IllegalArgumentException("No @ReactMethod " + module + "." + method);
    }

    /** A view of the named manager, added to parent; returns its tag (2, 4, ...: root views have odd tags). */
    public int createView(String managerName, ViewGroup parent) {
        ViewManager manager = viewManagers.get(managerName);
        if (manager == null) throw new IllegalArgumentException("No view manager " + managerName);
        View view = manager.createView(2 * (views.size() + 1), new ThemedReactContext(context, parent.getContext()));
        views.put(view.getId(), view);
        viewOwners.put(view.getId(), manager);
        parent.addView(view);
        return view.getId();
    }

    @SuppressWarnings("unchecked")
    public void setViewProp(int tag, String prop, Object value) {
        ViewManager manager = viewOwners.get(tag);
        for (Method setter : manager.getClass().getMethods()) {
            com.facebook.react.uimanager.annotations.ReactProp annotation =
                    setter.getAnnotation(com.facebook.react.uimanager.annotations.ReactProp.class);
            if (annotation != null && annotation.name().equals(prop)) {
                List<Object> args = new ArrayList<>();
                // A null value reaches the setter as it is, so a primitive setter fails, while
                // React Native passes that type's ReactProp default.
                args.add(views.get(tag));
                args.add(value);
                invoke(manager, setter, args, manager.getName() + "." + prop);
                return;
            }
        }
        throw new IllegalArgumentException("No @ReactProp " + prop + " on " + manager.getName());
    }

    @SuppressWarnings("unchecked")
    public void dispatchViewCommand(int tag, String command, ReadableArray args) {
        viewOwners.get(tag).receiveCommand(views.get(tag), command, args);
    }

    private static void invoke(Object target, Method method, List<Object> args, String name) {
        Class<?>[] types = method.getParameterTypes();
        if (types.length != args.size()) {
            throw new IllegalArgumentException(name + " takes " + types.length + " arguments, got " + args.size());
        }
        Object[] values = new Object[types.length];
        // Only numbers are converted here, while React Native also turns JS functions into
        // Callback objects and gives a trailing Promise parameter the resolve and reject
        // arguments.
        for (int i = 0; i < types.length; i++) values[i] = fromJs(args.get(i), types[i]);
        try {
            method.setAccessible(true);
            method.invoke(target, values);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException(name + ": wrong argument types " + args, e);
        }
    }

    private static Object fromJs(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) return number.intValue();
            if (type == float.class || type == Float.class) return number.floatValue();
            if (type == double.class || type == Double.class) return number.doubleValue();
        }
        return value;
    }
}
