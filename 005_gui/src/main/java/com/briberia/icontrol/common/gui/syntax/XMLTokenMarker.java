/*
 * Splits one line of XML into highlighting tokens using a state machine whose state is a token id:
 * 0 plain text, 1 comment, 3 double-quoted and 4 single-quoted text, 5 tag name, 6 attribute area.
 * lastOffset marks where the pending token starts. Each state switch first emits the text since
 * lastOffset through addToken under the old id. The returned value is the state the line ends in.
 */
package com.briberia.icontrol.common.gui.syntax;

import javax.swing.text.Segment;

/**
  * XML token marker.
 */
public class XMLTokenMarker extends TokenMarker {


    /**
     * Start in the line's array of text not yet emitted; every addToken length is measured from
     * here.
     */
    private int lastOffset;
    private int lastKeyword;    

    @Override
    public byte markTokensImpl(byte token, Segment line, int lineIndex) {
        char[] array = line.array;
        int offset = line.offset;
        lastOffset = offset;
        lastKeyword = offset;
        // Exclusive end index in the array, not a count: offset 5 with count 10 gives 15.
        int length = line.count + offset;
        boolean backslash = false;
            for(int i = offset; i < length; i++) {
                int i1 = (i+1);
                char c = array[i];
                // A backslash flips the flag and is never dispatched, so in states 3 and 4 the
                // next character is skipped and an escaped quote does not close the string.
                if(c == '\\') {
                    backslash = !backslash;
                    continue;
                }
                switch(token) {
                    case 0:
                        backslash = false;
                        switch(c) {
                            case '<':
                                // The '<' joins the preceding plain token, so the comment,
                                // declaration or tag name starts just after it.
                                addToken(i1 - lastOffset,token);
                                lastKeyword = lastOffset = i1;
                                if(SyntaxUtilities.regionMatches(false,line,i1,"!--")) {
                                    token = 1;
                                    // Skips the "!--" so its dashes are not read as the end of the
                                    // comment.
                                    i += 3;
                                }
                                else if(SyntaxUtilities.regionMatches(true,line,i1,"?xml")) {
                                    // A case-insensitive "?xml" becomes a 4-character token with
                                    // id 5, and the state stays plain text.
                                    addToken(4,(byte)5);
                                    i += 4;
                                    lastOffset = lastKeyword = (i + 1);
                                }
                                else {
                                    token = 5;
                                }
                                break;
                            case '"':
                                addToken(i - lastOffset,token);
                                lastKeyword = lastOffset = i;
                                token = 3;
                                break;
                            case ' ':
                                // Example for <a href="x">: tokens come out as "<", "a", " href",
                                // "=", the quoted "x" and the closing ">", with the space here
                                // opening state 6.
                                addToken(i - lastOffset,token);
                                lastKeyword = lastOffset = i;
                                token = 6;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 1:
                        backslash = false;
                        if(SyntaxUtilities.regionMatches(false,line,i,"-->")) {
                            // The token runs through the closing "-->"; the next two characters
                            // are then read in state 0, where they change nothing.
                            addToken(i + 3 - lastOffset,token);
                            lastKeyword = lastOffset = i + 3;
                            token = 0;
                        }
                        break;
                    case 3:
                        if(backslash) {
                            backslash = false;
                        }
                        else if(c == '"') {
                            addToken(i1 - lastOffset,(byte)3);
                            lastKeyword = lastOffset = i1;
                            token = 0;
                        }
                        break;
                    case 4:
                        if(backslash) {
                            backslash = false;
                        }
                        else if(c == '\'') {
                            addToken(i1 - lastOffset,(byte)4);
                            lastKeyword = lastOffset = i1;
                            token = 0;
                        }
                        break;
                    case 5:
                        backslash = false;
                        if(c == '>') {
                            addToken(i - lastOffset,token);
                            lastKeyword = lastOffset = i;
                            token = 0;
                        }
                        else if(c == ' ') {
                            addToken(i - lastOffset,token);
                            lastKeyword = lastOffset = i;
                            token = 6;
                        }
                        break;
                    case 6:
                        backslash = false;
                        if(c == '<') {
                            // Steps back so the '<' is read again in state 0 and opens a new tag.
                            i--;
                            token = 0;
                        }
                        else if(c == '>') {
                            addToken(i - lastOffset,token);
                            lastKeyword = lastOffset = i;
                            token = 0;
                        }
                        else if(c == ' ') {
                            addToken(i - lastOffset,token);
                            lastKeyword = lastOffset = i;
                            token = 6;
                        }
                        else if(c == '=') {
                            // After '=' the state returns to 0, so a following '"' starts a quoted
                            // value.
                            addToken(i - lastOffset,token);
                            lastKeyword = lastOffset = i;
                            token = 0;
                        }
                        break;
                    default:
                        // Only ids 0, 1, 3, 4, 5 and 6 are handled; any other incoming state, such
                        // as 2, fails here.
                        throw new InternalError("Invalid state: " + token);
                }
            } 
        switch(token) {
            // An unclosed string is emitted as id 10 and the state resets to 0, so strings never
            // carry to the next line, while comments and tags do.
            case 3:
            case 4:
                addToken(length - lastOffset,(byte)10);
                token = 0;
                break;
            default:
                addToken(length - lastOffset,token);
        }
        return token;
    } 

}
