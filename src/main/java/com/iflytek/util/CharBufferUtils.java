/*
 * Splits buffered characters into lines for incremental reading, carrying an unfinished line over
 * to the next call.
 */
package com.iflytek.util;

import java.util.ArrayList;

public class CharBufferUtils {

    /**
     * Each run of non-break chars in [index, index+count) becomes one string, so consecutive \r,
     * \n or NUL chars add no empty lines. With close false, a trailing partial line is moved to
     * the start of the buffer and its length is returned, so the caller can append after it. For
     * example, "ab\ncd" adds "ab", leaves "cd" at 0 and returns 2.
     */
    public static int dealWithCharBuffer(char[] charBuffer, int index, int count, boolean close,
                                         ArrayList<String> results) {
        int startBreakPos = -1;
        for(int i = index; i < index + count; ++i){
            boolean breakChar = isLineBreakChar(charBuffer[i]);
            if(!breakChar && startBreakPos < 0){
                startBreakPos = i;
            }else if(breakChar && startBreakPos >= 0){
                int breakPos = i;
                String valid = new String(charBuffer, startBreakPos, breakPos - startBreakPos);

                results.add(valid);

                startBreakPos = -1;
            }
        }

        int leave = 0;
        if(close){
            if(startBreakPos >= 0) {
                String valid = new String(charBuffer, startBreakPos, index + count - startBreakPos);
                results.add(valid);
            }
        }else{
            if(startBreakPos >= 0) {
                leave = index + count - startBreakPos;
                if (leave > 0) {
                    System.arraycopy(charBuffer, startBreakPos, charBuffer, 0, leave);
                }
            }
        }

        return leave;
    }

    private static boolean isLineBreakChar(char breakCh){
        return breakCh == '\r' || breakCh == '\n' || breakCh == 0;
    }

}
