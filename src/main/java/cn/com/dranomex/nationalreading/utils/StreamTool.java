/*
 * Reads one line from a byte stream, ending at \n, \r\n or a lone \r, and gives null only when the
 * stream has ended with nothing read.
 */
package cn.com.dranomex.nationalreading.utils;

import java.io.IOException;
import java.io.PushbackInputStream;

public class StreamTool {

    //读一行(以\n或\r\n结束), 流已结束且无数据时返回null
    public static String readLine(PushbackInputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c == '\r') {
                int next = in.read();
                if (next != '\n' && next != -1) {
                    // The byte after a lone \r begins the next line, so it goes back into the
                    // stream for the next read.
                    in.unread(next);
                }
                break;
            }
            sb.append((char) c);
        }
        if (c == -1 && sb.length() == 0) {
            return null;
        }
        return sb.toString();
    }
}
