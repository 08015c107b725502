/*
 * Static helpers that build a lookup map from key names and compose a string by splicing a given
 * value into fixed text.
 */
package com.ixrorel.appframe.secret;

import java.util.HashMap;
import java.util.Map;

public class KeyModul {
    public static Map<String, Integer> initKeyData(String [] key) {
        int [] v = {};
        Map<String, Integer> map = new HashMap<String, Integer>();
        // Pairs key[i] with v[i] for each key except the last; a repeated name overwrites its
        // earlier entry.
        for (int i = 0; i < key.length-1; i++) {
            map.put(key[i], v[i]);
        }
        return map;

    }


    public static StringBuffer  generateData(String ak){

        // Splits text at one third of its length, by integer division, and inserts ak between the
        // two parts; generateData1 follows the same steps.
        String text = "";
        String x = text.substring(0,text.length()/3);
        StringBuffer  s = new StringBuffer();
        s.append(x);
        s.append(ak);
        String d = text.substring(text.length()/3,text.length());

        s.append(d);
        return s;

    }

    public static StringBuffer  generateData1(String ak){

        String text = "";
        String x = text.substring(0,text.length()/3);
        StringBuffer  s = new StringBuffer();
        s.append(x);
        s.append(ak);
        String d = text.substring(text.length()/3,text.length());
        s.append(d);
        return s;}

}
