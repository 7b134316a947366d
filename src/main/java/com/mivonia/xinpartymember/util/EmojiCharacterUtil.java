/*
 * Converts between text and literal backslash-u escapes: one direction escapes each UTF-16 unit
 * outside the XML character ranges, and the other parses every four-hex-digit escape back into a
 * char.
 */
package com.mivonia.xinpartymember.util;

public class EmojiCharacterUtil {

    public static String convertUnicodeToEmojiStr(String unicode)
    {
        String newStr=unicode;
        int index=newStr.indexOf("\\u");
        while(index!=-1 && index+6<=newStr.length()){
            String oldStr=newStr.substring(index, index+6);
            String dataStr = newStr.substring(index+2,index+6);
            try {
                int data = Integer.parseInt(dataStr, 16);
                newStr = newStr.replace(oldStr, (char) data + "");
            }
            catch (Exception e){
                newStr = newStr.replace(oldStr, dataStr);
            }
            index = newStr.indexOf("\\u");
        }

        return newStr;
    }


    public static String convertEmojiToUnicodeStr( String str) {
        int len=str.length();
        String strResult="";
        for (int i = 0; i < len; i++)
        {
            if (isEmojiCharacter(str.charAt(i)))
            {
                strResult+=string2Unicode(str.substring(i,i+1));
            }
            else
            {
                strResult+=str.substring(i,i+1);
            }
        }

        return strResult;
    }

    /**
     * True for control characters other than tab, LF and CR, for surrogate halves and for
     * 0xFFFE/0xFFFF. A char never exceeds 0xFFFF, so an emoji is caught as two surrogate halves.
     */
    private static boolean isEmojiCharacter( char codePoint) {
        return !((codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }

    private static String string2Unicode( String string)
    {
        StringBuffer unicode = new StringBuffer();

        for (int i = 0; i < string.length(); i++)
        {
            char c = string.charAt(i);
            // The hex is lowercase and zero-padded to four digits, which is the exact form the
            // decoder parses.
            unicode.append(String.format("\\u%04x", (int) c));
        }
        return unicode.toString();
    }
}
