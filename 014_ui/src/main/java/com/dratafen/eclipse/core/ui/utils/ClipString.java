/*
 * Shortens text to fit a pixel width in a given font by putting the clip marker in place of the
 * dropped parts, and measures every candidate through StringUtils. clipRight keeps the start of
 * the text and clipLeft the end, while clipClass drops leading dotted segments. clipMethod tries
 * the parameters, then the return type, then the qualifier, then the method name, and hands each
 * part to the other methods with the width left over.
 */
package com.dratafen.eclipse.core.ui.utils;

import com.dratafen.common.ui.CommonUI;

import org.eclipse.swt.graphics.Font;

public class ClipString {

	/** The text to be used to indicate clipping. */
    public static final String CLIP_STRING = CommonUI.getDefault().getResourceManager().getString("ClipString");


    public static String clipRight(String s, Font fnt, int dx) {
        int sSize = StringUtils.getStringWidth(s, fnt);

        if(sSize <= dx)
            return s;

        int len = s.length();
        double clip = ((double) dx) / (double) sSize;
        int nChar = 0;
        int dxi = 0;
        // When the target is over half the full width, the loop starts from full width plus marker
        // and removes trailing characters. Otherwise it starts from the marker alone and adds
        // leading characters.
        if(clip > 0.5d) {
            dxi = sSize + StringUtils.getStringWidth(CLIP_STRING, fnt);

            for(nChar = len - 1; nChar > 0; nChar--) {
                dxi -= StringUtils.getCharWidth(s.charAt(nChar), fnt);
                // Example with 10 px per character and for the marker, 10 characters and dx 80:
                // dxi goes 110, 100, 90 and reaches 80 at index 7, which keeps seven characters
                // plus the marker. The loop stops before index 0.
                if(dxi <= dx)
                    break;
            } // for nChar
        } else {
            dxi = StringUtils.getStringWidth(CLIP_STRING, fnt);
            for(nChar = 0; nChar < len; nChar++) {
                dxi += StringUtils.getCharWidth(s.charAt(nChar), fnt);
                // The character that reaches dx is excluded, so the result can be narrower than
                // dx. With dx 30 the loop stops at index 1 and returns one character plus the
                // marker, 20 px.
                if(dxi >= dx)
                    break;
            } // for nChar
        } // if ...else ...

        if(nChar == len)
            return s;

        return s.substring(0, nChar) + CLIP_STRING;        
    } // clipRight

    public static String clipLeft(String s, Font fnt, int dx) {
        int sSize = StringUtils.getStringWidth(s, fnt);

        if(sSize <= dx)
            return s;

        int len = s.length();
        double clip = ((double) dx) / (double) sSize;
        int nChar = 0;
        int dxi = 0;
        if(clip > 0.5d) {
            dxi = sSize + StringUtils.getStringWidth(CLIP_STRING, fnt);

            for(nChar  = 0; nChar < len; nChar++) {
                dxi -= StringUtils.getCharWidth(s.charAt(nChar), fnt);
                // Mirror of clipRight: the increment also drops the character just subtracted.
                // With the same numbers and dx 80 the loop stops at index 2 and keeps the text
                // from index 3.
                if(dxi <= dx) {
                    nChar++;
                    break;
                } // if ...
            } // for nChar
        } else {
            dxi = StringUtils.getStringWidth(CLIP_STRING, fnt);
            for(nChar = len - 1; nChar >= 0; nChar--) {
                dxi += StringUtils.getCharWidth(s.charAt(nChar), fnt);
                if(dxi >= dx) {
                    // A character that overshoots dx is dropped again; an exact hit keeps it.
                    if(dxi > dx && nChar < len)
                        nChar++;
                    break;
                }
            } // for nChar
        } // if
        
        if(nChar < 0)
            return s;
        
        return CLIP_STRING + s.substring(nChar);    
    } // clipLeft

    public static String clipClass(String classText, Font font, int width) {
    	
    	int dxi = StringUtils.getStringWidth(classText, font);
        
    	// is clipping needed?
        if(dxi <= width)
            return classText;

        String workingText = classText;
        
        // Each pass strips the text up to and including the first dot. For "a.b.C" the candidates
        // are the marker plus "b.C", then the marker plus "C".
        int i = classText.indexOf('.') + 1;
        while(i > 0) {
            String x = workingText.substring(i);
            
            workingText = CLIP_STRING + x;
            dxi = StringUtils.getStringWidth(workingText, font);
            
            if(dxi <= width)
                return workingText;
            
            workingText = x;
            i = workingText.indexOf('.') + 1;
        } // while...
        
        // ps: what if the last portion is wider?
        return clipRight(workingText, font, width - StringUtils.getStringWidth(CLIP_STRING, font));
    }

    /**
     * Clips a method.
     */
    public static String clipMethod(String methodText, Font font, int width) {
    	return clipMethod(false, methodText, font, width);
    }

    public static String clipJndiMethod(String methodText, Font font, int width) {
    	return clipMethod(true, methodText, font, width);
    }

    
    private static String clipMethod(boolean jndi, String methodText, Font font, int width) {    	
    	int dxi = StringUtils.getStringWidth(methodText, font);
        
    	// if the string already fits, then we're done
    	if(dxi <= width)
            return methodText;
    	
    	int clipWidth = StringUtils.getStringWidth(CLIP_STRING, font);
    	String workingText = methodText;
    	
    	// just the parameters need to be clipped?
    	int i = methodText.indexOf('(') + 1;
    	int k = methodText.length() - 1;
    	if(i < k) {
        	String parameters = methodText.substring(i, k);
        	
        	workingText = methodText.substring(0, i) + CLIP_STRING + methodText.substring(k);
        	dxi = StringUtils.getStringWidth(workingText, font);
        	if(dxi <= width) { 
        		// The parameters get the free room plus the marker width, because the marker is
        		// what they replace.
        		methodText = methodText.substring(0, i) + clipParameters(parameters, font, width - dxi + clipWidth) + methodText.substring(k);
            	return methodText;      		
        	}
    	}
    	
    	// just the return type maybe?
    	i = workingText.indexOf(' ');
    	if(i > 0) {
        	String x = workingText.substring(0, i); // return type
        	workingText = CLIP_STRING + workingText.substring(i); // method name and parameters
        	dxi = StringUtils.getStringWidth(workingText, font);
        	
        	if(dxi <= width) { // the return type needs to be clipped (right)
            	workingText = clipRight(x, font, width - dxi + clipWidth) + workingText.substring(CLIP_STRING.length());
            	return workingText;      		
        	}
        	workingText = workingText.substring(CLIP_STRING.length()).trim(); // remove the leading CLIP_STRING
    	} // if
    	
    	// the class name part needs to be clipped
    	k = workingText.indexOf('('); // from the begin of parameters
    	String x = workingText.substring(0, k);
    	
    	i = x.lastIndexOf('.');
    	if(i > 0) {
        	workingText = CLIP_STRING + workingText.substring(i + 1);
        	dxi = StringUtils.getStringWidth(workingText, font);
        	
        	if(dxi <= width) {
        		workingText = workingText.substring(workingText.indexOf('('));
        		// clipClass gets the whole dotted name and the width the parameter part leaves, so
        		// it drops leading segments before the method name.
        		workingText = clipClass(x, font, width - StringUtils.getStringWidth(workingText, font)) + workingText;
            	return workingText;      		
        	}
        	workingText = workingText.substring(CLIP_STRING.length());
    	} // if
    	
    	// at this point we have only to clip the method name, maybe
    	i = workingText.indexOf('(');
    	// The parameters are dropped entirely here; if the marker plus the name does not fit, the
    	// bare name is right-clipped to the full width.
    	workingText = CLIP_STRING + workingText.substring(0, i);
    	dxi = StringUtils.getStringWidth(workingText, font);
    	
    	if(dxi <= width)
    		return workingText;
    	
    	workingText = workingText.substring(CLIP_STRING.length());
    	return clipRight(workingText, font, width);
    }

    public static String clipParameters(String s, Font f, int dx) {
        if(StringUtils.getStringWidth(s, f) <= dx)
            return s;

        // The last space-separated token becomes the marker, and each pass cuts back to the space
        // before the previous token. For "int a, String b" the steps are "int a, String " plus the
        // marker, then "int a, " plus it, then "int " plus it, then the marker alone.
        int i = s.lastIndexOf(' ');
        int k = i + 1;
        s = s.substring(0, k) + CLIP_STRING;
        int dxi = StringUtils.getStringWidth(s, f);

        while(dxi > dx) {
            i = s.lastIndexOf(' ');
            if(i < 0)
                return CLIP_STRING;
            i = s.substring(0, i).lastIndexOf(' ');
            if(i < 0)
                return CLIP_STRING;
            s = s.substring(0, i + 1) + CLIP_STRING;
            dxi = StringUtils.getStringWidth(s, f);
        }
        return s;
    }
}
