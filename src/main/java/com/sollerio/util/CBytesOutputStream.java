/*
 * Byte output stream whose getBuff returns the internal buffer itself, capacity beyond size()
 * included.
 */
package com.sollerio.util;

import java.io.ByteArrayOutputStream;

public class CBytesOutputStream extends ByteArrayOutputStream{

    public CBytesOutputStream() {
        super();
    }
    public byte[] getBuff(){
        return buf;
    }
}
