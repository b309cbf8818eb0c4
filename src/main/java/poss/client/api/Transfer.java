/*
 * Static string helpers for XML text. STB escapes the five XML special characters, BTS turns those
 * five entities back into characters, and two small filters rewrite a lone "$" and a leading "#".
 * None keeps state, and each returns null for null input.
 */
package poss.client.api;

/**
 * 本类是进行字符串转换的工具类
 */
public class Transfer
{
    /**
     * String To Binary
     * 转换特殊字符为XML的编码
     * 例如:
     *    <    ->    &lt;
     *    >    ->    &gt;
     *    '    ->    &apos;
     *    "    ->    &quot;
     *    &    ->    &amp;
     * @param String - 需要转换的字符串
     * @return String - 转换后的字符串
     */
    public static String STB(String pString)
    {
        // Null and empty input come back as the same reference, with no copy made.
        if ( (pString == null) || (pString.length() == 0))
            return pString;
        StringBuffer buff = new StringBuffer();
        char[] block = pString.toCharArray();
        String stEntity = null;
        int i=0;
        // last marks the start of the next run of plain characters. Each escape copies
        // block[last..i) and then the entity, so plain runs are appended in bulk. Example: "x&y"
        // copies "x", appends &amp;, then the tail "y".
        int last=0;
        for (i = 0; i < block.length; i++)
        {
            switch (block[i])
            {
                case '<':
                    stEntity = "&lt;";
                    break;
                case '>':
                    stEntity = "&gt;";
                    break;
                case '\'':
                    stEntity = "&apos;";
                    break;
                case '\"':
                    stEntity = "&quot;";
                    break;
                case '&':
                    stEntity = "&amp;";
                    break;
                default:
                    break;
            }
            if (stEntity != null)
            {
                buff.append(block, last, i - last);
                buff.append(stEntity);
                stEntity = null;
                last = i + 1;
            }
        }
        // Copies the tail after the last escaped character; here i equals the length. Example:
        // "a<b" gives "a&lt;b".
        if (last < block.length)
        {
            buff.append(block, last, i - last);
        }
        return buff.toString();
    }

    /**
     * Binary To String
     * 转换为XML的编码为原来的字符串
     * @param String - 需要转换的字符串
     * @return String - 转换后的字符串
     */
    public static String BTS(String pString)
    {
        if (pString == null)
            return null;
        // Five sentinel characters let the lookahead read up to block[i + 5] without going past
        // the array; the loop stops before them, so they never reach the output. Example: "&lt"
        // becomes "&lt-----"; block[3] is '-', so the '&' is kept and the result is "&lt".
        pString += "-----";
        StringBuffer buff = new StringBuffer();
        char[] block = pString.toCharArray();
        for(int i=0;i<(block.length-5);i++)
        {
            if (block[i] == '&')
            {
                if ((block[i + 1] == 'l') && (block[i + 2] == 't') && (block[i + 3] == ';'))
                {
                    buff.append('<');
                    i += 3;
                }
                else if ((block[i + 1] == 'g') && (block[i + 2] == 't') && (block[i + 3] == ';'))
                {
                    buff.append('>');
                    i += 3;
                }
                else if ((block[i + 1] == 'a') && (block[i + 2] == 'p') && (block[i + 3] == 'o') &&
                         (block[i + 4] == 's') && (block[i + 5] == ';'))
                {
                    buff.append('\'');
                    i += 5;
                }
                else if ((block[i + 1] == 'q') && (block[i + 2] == 'u') && (block[i + 3] == 'o') &&
                         (block[i + 4] == 't') && (block[i + 5] == ';'))
                {
                    buff.append('\"');
                    i += 5;
                }
                else if ((block[i + 1] == 'a') && (block[i + 2] == 'm') && (block[i + 3] == 'p') &&
                         (block[i + 4] == ';'))
                {
                    buff.append('&');
                    i += 4;
                }
                else {
					// An unrecognised '&' is kept as is. Decoding is a single pass, so "&amp;lt;"
					// becomes "&lt;", not "<".
					buff.append('&');
                }
            }
            else {
				buff.append(block[i]);
            }
        }
        return buff.toString();
    }

    /**
     * 过滤$字符号
     * 输入为单个$时,转换为$$
     * @param String - 需要转换的字符串
     * @return String - 转换后的字符串
     */
    public static String filterNew(String pString)
    {
        if (pString == null)
            return pString;
        // Only the exact one-character string "$" changes; "$$" or "a$" are returned as given.
        if (pString.equalsIgnoreCase("$"))
            pString = "$$";
        return pString;
    }

    /**
     * 对于以#开头的输入,如#50#6666#8888,
     * 处理成\#50#6666#8888
     */
    public static String filterUE(String pString)
    {
        if (pString == null)
            return pString;
        // Only a leading '#' is escaped. Because the result then starts with a backslash, a second
        // call leaves it unchanged.
        if (pString.startsWith("#"))
        {
            pString = "\\" + pString;
        }
        return pString;
    }
}
