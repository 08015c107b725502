/*
 * Turns parallel arrays of type names and string values into the Class[] and Object[] that a
 * reflective method lookup and invoke need. Both methods recognise the same four numeric and
 * boolean names, boxed or primitive, and treat every other name as String.
 */
package com.ixrorel.middleware.utils.permision;

import android.annotation.SuppressLint;

public class ReflectUtil {
	 /**
     *  获取 该方法 参数类型的class
     * @param type 参数类型  如：String Integer  等
     * @return 返回该方法参数类型 即（参数1的类型, 参数2的类型.......）
     */
    public static Class[] getMethodClass(String[] type) {
        // Both "Integer" and "int" map to int.class, so the lookup matches primitive parameters
        // only. For example {"Integer","Name"} gives {int.class, String.class}. A null or blank
        // entry leaves its slot null.
        Class[] cs = new Class[type.length];
        for (int i = 0; i < cs.length; i++) {
            if (type[i] != null && !type[i].trim().equals("")) {
                if (type[i].equals("int") || type[i].equals("Integer")) {
                    cs[i] = int.class;
                } else if (type[i].equals("float") || type[i].equals("Float")) {
                    cs[i] = float.class;
                } else if (type[i].equals("double") || type[i].equals("Double")) {
                    cs[i] = double.class;
                } else if (type[i].equals("boolean") || type[i].equals("Boolean")) {
                    cs[i] = boolean.class;
                } else {   // 默认用  String  解析
                    cs[i] = String.class;
                }
            }

        }

        return cs;
    }

    @SuppressLint("UseValueOf")
    public static Object[] getMethodObject(String[] type, String[] param) {
        // The result is sized by param, and type is read at the same index, so type must be at
        // least as long as param. Each type entry used must be non-null.
        Object[] obj = new Object[param.length];

        for (int i = 0; i < obj.length; i++) {

            // A null or blank value leaves null in its slot, whatever its type.
            if (param[i] != null && !param[i].trim().equals("")) {  // 当参数不为null或者空

                if (type[i].equals("int") || type[i].equals("Integer")) {
                    // A value that does not parse, such as "abc", throws NumberFormatException
                    // here.
                    obj[i] = new Integer(param[i]);
                } else if (type[i].equals("float") || type[i].equals("Float")) {
                    obj[i] = new Float(param[i]);
                } else if (type[i].equals("double") || type[i].equals("Double")) {
                    obj[i] = new Double(param[i]);
                } else if (type[i].equals("boolean") || type[i].equals("Boolean")) {
                    // A Boolean parsed from a string is true only for "true" in any case. For
                    // example "yes" gives false.
                    obj[i] = new Boolean(param[i]);
                } else {   // 默认用  String  解析
                    obj[i] = param[i];
                }
            }

        }

        return obj;
    }
}
