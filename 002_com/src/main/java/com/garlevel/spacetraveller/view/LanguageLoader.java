/*
 * Reads one language's strings from a packed little-endian resource file and appends them, in file
 * order, to the caller's vector. loadStrings parses the header, skips the other languages' length
 * tables and data, and calls readChars, readInt and readLong. The charBytes and buffer fields are
 * set only for the length of one call.
 */
package com.garlevel.spacetraveller.view;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class LanguageLoader
{
    private byte[] charBytes;
    private StringBuffer buffer;

    /**
     * Layout read: a 1-byte language count, a 2-byte string count, one name length per language,
     * the names, one 8-byte data offset per language, one table of nStrings 2-byte lengths per
     * language, then the string data. Strings are appended without clearing the vector. Any error
     * is printed, and the vector may be left partly filled.
     */
    public final void loadStrings(final Vector strings, final String file, final int index)
    {
        InputStream res = null;
        DataInputStream str = null;
        try
        {
            res = getClass().getResourceAsStream("/" + file);
            str = new DataInputStream(res);
            charBytes = new byte[2];
            buffer = new StringBuffer();

            final byte nLanguages = (byte)readInt(str, 1);
            final short nStrings = (short)readInt(str, 2);
            if (nLanguages == 0 || nStrings == 0)
                throw new Exception("no languages or text id's are present in the file");

            // read language name lengths
            final byte[] languageId = new byte[nLanguages];
            for (int i = 0; i < nLanguages; ++i)
                languageId[i] = (byte)readInt(str, 1);

            // read langauge names
            final String[] languageName = new String[nLanguages];
            for (int i = 0; i < nLanguages; ++i)
            {
                languageName[i] = readChars(str, languageId[i] & 0xFF);
            }
            // read language data offsets
            final byte languageIndex = (byte)index;
            final long[] dataOffset = new long[nLanguages];
            for (int i = 0; i < nLanguages; ++i)
                dataOffset[i] = readLong(str);

            // read the string length table for the selected language,
            // skipping the tables of the preceding languages
            if (languageIndex != 0)
                str.skip(languageIndex * nStrings << 1); 
            final short[] textID = new short[nStrings];
            for (int i = 0; i < nStrings; ++i)
                textID[i] = (short)readInt(str, 2);

            // skip ahead to selected language strings and read them
            int skip = (nStrings * nLanguages << 1) - (languageIndex * nStrings << 1) - (nStrings << 1);
            if (skip > 0) str.skip(skip);
            // The offset is counted from the start of the string data.
            if (dataOffset[languageIndex] > 0) str.skip(dataOffset[languageIndex]);
            for (int i = 0; i < nStrings; ++i)
            {
                strings.addElement((readChars(str, textID[i] & 0xFFFF)));
            }
            res.close();
            str.close();
            buffer = null;
            charBytes = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The length is in bytes. Each byte pair forms one UTF-16 little-endian char, so an odd length
     * reads one extra byte. The shared buffer is cleared first.
     */
    private String readChars(final DataInputStream str, final int length) throws IOException
    {
        if (buffer.length() > 0) buffer.delete(0, buffer. length());
        for (int i = 0; i < length; i += 2)
        {
            str.read(charBytes);
          // add bytes from the read stream after taking care of negative values
          buffer.append((char)(((charBytes[1] & 0xFF) << 8) + ((charBytes[0] & 0xFF))));
        }
        return buffer.toString();
    }

    /**
     * Little-endian: the bytes 0x28 then 0x01 give 0x0128 = 296.
     */
    private static int readInt(final InputStream str, final int length) throws IOException
    {
        int value = 0;
        for (int i = 0; i < length; ++i)
            value += (str.read() & 0xFF) << (8 * i); 
        return value;
    }

    private static long readLong(final InputStream str) throws IOException
    {
        long value = 0;
        for (int i = 0; i < 8; ++i)
            value += (str.read() & 0xFF) << (8 * i);
        return value;
    }
}
