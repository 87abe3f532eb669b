/*
 * Splits one line of a batch script into typed tokens, using the byte token id as a small state
 * machine while scanning characters. A line beginning with rem, or a label line starting with a
 * colon, becomes one token. Otherwise the first word, quoted strings and percent variables get
 * their own ids. Every call returns 0, so no state carries into the next line, which matches
 * supportsMultilineTokens returning false.
 */
package com.briberia.icontrol.common.gui.syntax;

import javax.swing.text.Segment;

public class BatchFileTokenMarker extends TokenMarker
{

    public BatchFileTokenMarker()
    {
    }

    public boolean supportsMultilineTokens()
    {
        return false;
    }

    public byte markTokensImpl(byte token, Segment line, int lineIndex)
    {
        char array[] = line.array;
        int offset = line.offset;
        int lastOffset = offset;
        int length = line.count + offset;

        // The comparison ignores case, so REM and Rem also mark the whole line with id 1.
        if(SyntaxUtilities.regionMatches(true, line, offset, "rem"))
        {
            addToken(line.count, (byte) 1);
            return 0;
        }
        label0:
        for(int i = offset; i < length; i++)
        {
            int i1 = i + 1;
            switch(token)
            {
            case 0: // '\0'
                switch(array[i])
                {
                case 34: // '"'
                    addToken(i - lastOffset, token);
                    token = 3;
                    lastOffset = i;
                    break;

                // A colon counts only in the first column. Setting lastOffset to length makes the
                // trailing block add nothing more.
                case 58: // ':'
                    if(i == offset)
                    {
                        addToken(line.count, (byte) 5);
                        lastOffset = length;
                        break label0;
                    }
                    break;

                // Only the first space can pass this test, because lastOffset then moves past the
                // offset. So only the leading word gets id 6.
                case 32: // ' '
                    if(lastOffset == offset)
                    {
                        addToken(i - lastOffset, (byte) 6);
                        lastOffset = i;
                    }
                    break;

                // Example with "echo %PATH%": the space at 4 emits "echo" as id 6, the percent at
                // 5 emits the space as id 0, and array[7] is 'A', so the state becomes 7 until the
                // closing percent at 10 emits "%PATH%" with length 6. With "%1 x", array[2] is a
                // space, so exactly two characters, "%1", are emitted as id 7.
                case 37: // '%'
                    addToken(i - lastOffset, token);
                    lastOffset = i;
                    if(length - i > 3 && array[i + 2] != ' ')
                        token = 7;
                    else
                    {
                        int n = Math.min(2, length - i);
                        addToken(n, (byte) 7);
                        i += n;
                        lastOffset = i;
                    }
                    break;

                }
                break;

            // The opening quote is not examined again because the loop has already moved on; i1
            // includes the closing quote in the string token.
            case 3: // '\003'
                if(array[i] == '"')
                {
                    addToken(i1 - lastOffset, token);
                    token = 0;
                    lastOffset = i1;
                }
                break;

            case 7: // '\007'
                if(array[i] == '%')
                {
                    addToken(i1 - lastOffset, token);
                    token = 0;
                    lastOffset = i1;
                }
                break;

            default:
                throw new InternalError((new StringBuffer()).append("Invalid state: ").append(token).toString());
            }
        }

        // An unclosed quote or variable leaves a nonzero state and is marked with id 10. A line
        // that emitted nothing, such as "cls", becomes a single id 6 token.
        if(lastOffset != length)
        {
            if(token != 0)
                token = 10;
            else
            if(lastOffset == offset)
                token = 6;
            addToken(length - lastOffset, token);
        }
        return 0;
    }
}
