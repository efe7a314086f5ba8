/*
 * Reflection helpers that load a class by name and invoke methods on it. Reflection failures are
 * logged under the LLSDKCommon tag and swallowed instead of being thrown.
 */
package com.quavavia.sdklib.utils;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class AppUtils {




    /**
     * Creates an instance through the no-argument constructor. Then, for each entry in
     * methodParamType, it calls the method of that name declared on the class itself (inherited
     * methods are not found), with those parameter types. The argument array stored under the same
     * name in parmasValue is passed in. It returns the instance, or null on any listed reflection
     * failure. Example: {"setName": [String.class]} with {"setName": ["a"]} runs setName("a") on
     * the new object.
     */
    public static Object callMethodForNewClass(String classPath, Map<String, Class<?>[]> methodParamType, Map<String,Object[]> parmasValue){
        Class   clazz;
        Object result = null;
        try {
            clazz = Class.forName(classPath);
            if (clazz == null){
                return result;
            }
            result = clazz.newInstance();
            if (result == null){
                return result;
            }

            for (Map.Entry<String,Class<?>[]> entry : methodParamType.entrySet()) {
                if (entry == null) continue;
                String methodName = entry.getKey();
                Method method = clazz.getDeclaredMethod(methodName, entry.getValue());
                // A method without parameters may have no entry in parmasValue, since invoke
                // accepts a null argument array for zero parameters.
                method.invoke(result, parmasValue.get(methodName));
            }
        } catch (ClassNotFoundException | InstantiationException
                | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
            Log.i("LLSDKCommon", "[LLSDK]-reflect method exception " + e.getMessage());
            return null;
        }
        return  result;
    }

    /**
     * Calls a public static method, which getMethod also finds when it is inherited, with the
     * given arguments. The return value is discarded and the listed reflection failures are only
     * logged. Argument mismatches raise IllegalArgumentException, which is not caught here.
     */
    public static void callStaticMethod(String classPath, String methodName, Class<?>[] methodParamType, Object... parmasValue){
        Class   clazz;
        try {
            clazz = Class.forName(classPath);
            if (clazz == null){
                return;
            }

            Method method = clazz.getMethod(methodName,methodParamType);
            if (method == null){
                return;
            }

            method.invoke(null,parmasValue);
        } catch (ClassNotFoundException | NoSuchMethodException
                | InvocationTargetException | IllegalAccessException e) {
            Log.i("LLSDKCommon", "[LLSDK]-reflect method exception " + e.getMessage());
        }

    }
}
