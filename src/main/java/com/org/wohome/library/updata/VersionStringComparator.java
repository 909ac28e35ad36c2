/*
 * Orders version strings by splitting them into alphanumeric parts and comparing them part by
 * part, as numbers when both parts are integers. getInstance hands out one shared instance.
 */
package com.org.wohome.library.updata;

import java.util.Comparator;

public class VersionStringComparator implements Comparator<String> {
    private static VersionStringComparator sInstance = null;

    public synchronized static VersionStringComparator getInstance(){
        if(sInstance == null){
            sInstance = new VersionStringComparator();
        }
        return sInstance;
    }

    /**
     * A null sorts before any string, and two nulls are equal. A non-numeric part counts as
     * Integer.MAX_VALUE, so "1.b" sorts after "1.9". Equal numbers fall back to text order, so
     * "01" sorts before "1".
     */
    public int compare(String s1Orig, String s2Orig) {
        if(!(s1Orig == null && s2Orig == null)) {
            if(s1Orig == null) {
                return -1;
            } else if(s2Orig == null){
                return 1;
            }

            // Runs of anything other than ASCII letters and digits separate parts, so "1.0-beta"
            // gives 1, 0 and beta.
            String[] s1 = s1Orig.split("[^a-zA-Z0-9]+");
            String[] s2 = s2Orig.split("[^a-zA-Z0-9]+");

            // Runs one step past the shorter length so the checks below settle prefixes: "1.2"
            // sorts before "1.2.1".
            for(int ii = 0, length = Math.min(s1.length, s2.length); ii <= length; ii++) {
                if(ii == s1.length) {
                    return ii == s2.length ? 0 : -1;
                } else if(ii == s2.length) {
                    return 1;
                }
                int i1 = Integer.MAX_VALUE;
                try{
                    i1 = Integer.parseInt(s1[ii]);
                } catch(Exception e){}

                int i2 = Integer.MAX_VALUE;
                try{
                    i2 = Integer.parseInt(s2[ii]);
                } catch(Exception e){}

                if(i1 != i2) {
                    return i1 - i2;
                }
                int cmp = s1[ii].compareTo(s2[ii]);
                if(cmp != 0) {
                    return cmp;
                }
            }
        }
        return 0;
    }
}
