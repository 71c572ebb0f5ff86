/*
 * Wraps a stream and keeps a running total of the bytes that reads hand back, reported by
 * getTotalBytesRead; end of stream (-1) and empty reads add nothing.
 */
package com.belrofen.OfficeJerk;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Passes reads through and counts the bytes they return.
 */
public class CountingInputStream extends FilterInputStream
{
    private long totalBytesRead;

    public CountingInputStream(InputStream in)
    {
        super(in);
    }

    @Override
    public int read() throws IOException
    {
        int b = super.read();
        if (b != -1)
        {
            totalBytesRead++;
        }
        return b;
    }

    /**
     * FilterInputStream's read(byte[]) calls this method, so whole-buffer reads are counted here
     * too; skip() goes straight to the wrapped stream and is not counted.
     */
    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException
    {
        int count = super.read(buffer, offset, length);
        if (count > 0)
        {
            totalBytesRead += count;
        }
        return count;
    }

    public long getTotalBytesRead()
    {
        return totalBytesRead;
    }
}
