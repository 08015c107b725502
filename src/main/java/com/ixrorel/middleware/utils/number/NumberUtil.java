/*
 * Formats a count for display, keeping numbers below 10000 whole and scaling larger ones to 万 or 亿
 * with one decimal.
 */
package com.ixrorel.middleware.utils.number;

import java.text.DecimalFormat;

public class NumberUtil {

    public static String  formatNumToFriendly(int  number){

        DecimalFormat df = new DecimalFormat("###.0");
        if(number<10000){
            return number+"";
        }else if(number<= 100000000){  //万到亿
            // Example: 12345 becomes 1.2345, shown as "1.2万".
            return df.format(number / 10000f)+"万";
        }else {      //大于亿
            return df.format(number / 10000f/ 10000f)+"亿";
        }

    }
}
