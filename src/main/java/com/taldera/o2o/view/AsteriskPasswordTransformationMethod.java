/*
 * Displays password text with only the characters at positions 3 through 6 masked as asterisks and
 * leaves the rest visible.
 */
package com.taldera.o2o.view;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {




    @Override  
    public CharSequence getTransformation(CharSequence source, View view) {  
        return new PasswordCharSequence(source); 
    }  
      

    public static class PasswordCharSequence implements CharSequence   
    {  
    	  
        private final CharSequence mSource;  
  
        public PasswordCharSequence(CharSequence source) {  
            mSource = source;// Store char sequence
        }  
  
        public char charAt(int index) {
        	// Example: 12345678 displays as 123****8, and text of three characters or fewer is
        	// shown unmasked. The length stays the source length, so the cursor and the layout
        	// still line up.
        	if(index>2 && index<7){
        		  return '*'; // Mask characters 3 to 6
        	}else{
        		  return mSource.charAt(index); 
        	}
           
        }  
  
        public int length() {  
            return mSource.length(); // Return default
        }  
  
        public CharSequence subSequence(int start, int end) {  
        	
            return mSource.subSequence(start, end); // Return default
        }  
   }  
}
