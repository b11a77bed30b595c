package com.dratafen.common.snapshot.utils;

/**
 * This is to convert the JVM Specification method signature to readable method signature
 */
public class SnapshotUtils {

	/**
	 * Every call, nested ones included, overwrites this, so read it right after the call.
	 */
	private static int consumed_chars; // Number of chars consumed by the last primitiveSignatureToString() call

	/**
	 * Renders only the argument list: "(ILjava/lang/String;)V" gives "int, java.lang.String"; the
	 * return type after ')' is never read.
	 */
	public static final String signatureToString( String signature ) {
		StringBuffer buf = new StringBuffer();
		int index=1;
		
		if( signature.charAt(0) != '(') {
			throw new ClassFormatError("Invalid method signature: " + signature);
		}

		// Skip '(' and consume arguments 
		while( signature.charAt(index) != ')' ) {
			// Every argument but the first starts past index 1, so it gets a separator.
			if(index > 1) {
				buf.append(", ");
			}		    
			buf.append(primitiveSignatureToString(signature.substring(index))); 
			index += SnapshotUtils.consumed_chars;
		}
	 
		return buf.toString();
	}	
	
    /**
     * This method converts a type signature string into a string read by a human
     * @param signature The type signature
     * @return A String that resumes the signature, understanding signature as a field.
     */
	static final String primitiveSignatureToString( String signature ) {
		consumed_chars=1; // This is the default, read just one char
		switch( signature.charAt(0) ) {
			case 'B' : return "byte";
			case 'C' : return "char";
			case 'D' : return "double";
			case 'F' : return "float";
			case 'I' : return "int";
			case 'J' : return "long";

			case 'L' : // Full class name follows up to ;
						int  index = signature.indexOf(';');	
						if(index < 0 ) {
							throw new InternalError("Invalid signature: " + signature);
						}
						consumed_chars = index + 1; // "Lblabla;" is 8 chars long
						return shortenName( signature.substring(1, index) );

			case 'S' : return "short";
			case 'V' : return "void";
			case 'Z' : return "boolean";
			// Each '[' adds one bracket pair, blank unless digits follow: "[[I" gives "int[ ][ ]"
			// and consumes 3 chars.
			case '[' : // Array of basic type, parse dimension
					StringBuffer brackets = new StringBuffer();
					int n;
					for( n=0; n<signature.length(); n++ ) {
						char ch = signature.charAt(n);
						if( ch != '[' ) break; 
						brackets.append('[');
						n++;
						ch = signature.charAt(n);
						if( Character.isDigit(ch) ) {
							StringBuffer buf = new StringBuffer();
							// Collect the dimension digits
							while( Character.isDigit(ch) ) {
								buf.append(ch);
								n++;
								ch = signature.charAt(n);
							}
							brackets.append(buf);
						}
						else 
							brackets.append(' ');
    		    
						// Steps back so the loop's own increment lands on the next character.
						n--;
						brackets.append(']');
					}
					// The recursive call resets consumed_chars, so the bracket prefix length is
					// added back afterwards.
					int n_save = n;
					String type = primitiveSignatureToString(signature.substring(n)); // Parse remaining op type
					consumed_chars += n_save;
					return type + brackets.toString();
		}
		throw new ClassFormatError( "Invalid signature: " + signature);
	}

	/** 
	 * Converts internal class names to dotted form, <em>java/lang/String</em> becomes
	 * <em>java.lang.String</em>
	 * 									       
	 *  @param  str The internal class name					       
	 *  @return Dotted class name				       
	 */				       
	public static final String shortenName( String str ) {
		str = str.replace('/','.');
		return str;	
	}    
}
