/*
 * Swing document model that limits a text field to IPv4 address text. Each insert, removal and
 * replacement is first applied to a copy of the current text. The edit is dropped without notice
 * unless that copy is a prefix of a dotted quad whose groups are all at most 255. In multicast
 * mode, that first group must also still be able to end up in 224–239. isDataValid judges the
 * finished text: it needs all four groups, and a first group inside 224–239 when the flag is set
 * or below 224 when it is not.
 */
package com.briberia.medit.plugins.l2f;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class IpAddressVerifier 
    extends PlainDocument {
	    
    private static final long serialVersionUID = 8111360708138476064L;

    /**
     * Accepts every prefix of up to four dot-separated groups of one to three digits, including
     * the empty string and a trailing dot. For example, "192.168." and "1.2.3." match, while
     * "1..2" and "1.2.3.4.5" do not.
     */
    private static final String AS_YOU_TYPE_IP_VALIDATION_PATTERN =
        "(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?)?";
    
    private static final String IP_VALIDATION_PATTERN = "\\d{1,3}\\.\\d{1,3}\\."
            + "\\d{1,3}\\.\\d{1,3}";
    
    private static final int MAX_IP_NUMBER = 255;
    
    public static final int MAX_LENGTH = 15;
    
    public static final int MIN_MULTICAST_IP_NUMBER = 224;
    
    public static final int MAX_MULTICAST_IP_NUMBER = 239;
    
    /**
     * Both validity checks read this flag, so changing it does not recheck text already in the
     * document.
     */
    private boolean isMulticast = false;
    
    public IpAddressVerifier() {
        super();
    }
    
    public IpAddressVerifier(boolean isMulticast) {
        super();
        
        this.setMulticast(isMulticast);
    }
    
	public boolean isMulticast() {
		return isMulticast;
	}

	public void setMulticast(boolean isMulticast) {
		this.isMulticast = isMulticast;
	}

	@Override
    public void insertString(int offset, String text, AttributeSet attSet)
        throws BadLocationException {
	    // A null insertion leaves the document unchanged.
	    if (text == null) {
	        return;
	    }
	    
	    // Obtain the resultant text if the original text
	    // was modified with the new value.
	    StringBuffer preview = new StringBuffer(getText(0, getLength()));
	    preview.insert(offset, text);
	    
	    if (!isPreviewValid(preview))
	    	return;
	    
	    super.insertString(offset, text, attSet);
    }
	
	@Override
    public void remove(int offs, int len) 
	    throws BadLocationException {
	    // Create the resultant text IF we performed the delete.
	    StringBuffer preview = new StringBuffer(getText(0, getLength()));
	    // Deleting the only dot of "1.2" gives "12", which is accepted. Deleting the "2" of
	    // "1.2.3" gives "1..3", which the pattern rejects, so that removal is ignored.
	    preview.delete(offs, offs + len);
	    
	    if (!isPreviewValid(preview))
	    	return;
	    
	    super.remove(offs, len);

	}
	
	@Override
	public void replace(int offset, int length, String text, AttributeSet attrs)
		throws BadLocationException {
	    
	    // Obtain the resultant text if the original text
	    // was modified with the new value.
	    StringBuffer preview = new StringBuffer(getText(0, getLength()));
	    preview.delete(offset, offset + length);
	    preview.insert(offset, text);
	    
	    if (!isPreviewValid(preview))
	    	return;
		
	    // The superclass methods are called directly so that the text left after the removal is
	    // not checked on its own. Only the combined result was validated above, and that
	    // intermediate text could fail, as when a whole group is retyped.
	    super.remove(offset, length);
	    super.insertString(offset, text, attrs);
	}
	
	public boolean isDataValid() {
		try {
	    	String ip = getText(0, getLength());
	    	
	    	if (!ip.matches(IP_VALIDATION_PATTERN))
	    		return false;
	    	
	    	String[] numbers = ip.split("\\.");
	    	
	    	for (String number : numbers) {
	    		int intValue = Integer.parseInt(number);
	    		
	    		if (intValue > MAX_IP_NUMBER) {
	    			return false;
	    		}
	    	}
	    	 
	    	if (isMulticast() && numbers.length > 0) {
	    		int intValue = Integer.parseInt(numbers[0]);
	    		
	    		if (intValue < MIN_MULTICAST_IP_NUMBER) {
	    			return false;
	    		}
	    		else if (intValue > MAX_MULTICAST_IP_NUMBER) {
	    			return false;
	    		}
	    	}
	    	else if (numbers.length > 0){
	    		int intValue = Integer.parseInt(numbers[0]);
	    		
	    		if (intValue >= MIN_MULTICAST_IP_NUMBER) {
	    			return false;
	    		}
	    	}
	    	if (ip.startsWith("0")) {
                return false;
            }
	    	if ("127.0.0.1".equals(ip)) {
	    	    return false;
	    	}
	    	
	    	
	    	return true;
		}
		catch (BadLocationException e) {
			return false;
		}
	}
	
	private boolean isPreviewValid(StringBuffer buffer) {	    
	    // Validate the resultant text.
	    if (!buffer.toString().matches(AS_YOU_TYPE_IP_VALIDATION_PATTERN))
	    	return false;
	    
	    // Empty text skips the group checks and is accepted, which lets the user clear the field.
	    if (buffer.length() != 0) {
	        // String.split drops trailing empty strings, so "192." yields the single group "192"
	        // and passes to the single-group rules below.
	        String[] numbers = buffer.toString().split("\\.");
	        
	        for(String number : numbers) {
	        	int intValue = Integer.parseInt(number);
	    		
	    		if (intValue > MAX_IP_NUMBER) {
	    			return false;
	    		}
	        }
	            
	        if (isMulticast()) {
	        	// While only the first group exists, its digits must still be able to grow into
	        	// 224–239. One digit must be 2, two digits must be 22 or 23, and three digits must
	        	// lie in the full range. So "2", "23" and "231" pass, while "3" and "24" are
	        	// refused.
	        	if (numbers.length == 1) {
		        	int intValue = Integer.parseInt(numbers[0]);

	        		switch (numbers[0].length()) {
	        			case 1:
	        				if (intValue != 2) {
	        					return false;
	        				}
	        				break;
	        			case 2:
	        				if (intValue >= 22 && intValue <= 23) {
	        					// OK
	        				}
	        				else {
	        					return false;
	        				}
	        				break;
	        			case 3:
	        				if (!inMulticastRange(intValue)) {
	        					return false;
	        				}
	        				break;
	        		};
	        	}
	        	else if (numbers.length > 1) {
	        		// Once a second group exists, the first group is complete and must itself lie
	        		// in 224–239.
	        		int intValue = Integer.parseInt(numbers[0]);
		        	
		        	if (!inMulticastRange(intValue)) {
	    				return false;
	    			}
	        	}
	        }
	    }
	    return true;
	}
	
	private boolean inMulticastRange(int value) {
		return value >= MIN_MULTICAST_IP_NUMBER && value <= MAX_MULTICAST_IP_NUMBER;
	}
}
