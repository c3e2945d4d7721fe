// Stand-in for Minecraft's FriendlyByteBuf: a growable byte buffer with a reader and a writer index.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class FriendlyByteBuf
{
    private byte[] data = new byte[64];
    private int writer;
    private int reader;

    public void writeByte(int b)
    {
        if (writer == data.length) data = Arrays.copyOf(data, data.length * 2);
        data[writer++] = (byte) b;
    }

    public byte readByte()
    {
        if (reader >= writer) throw new IndexOutOfBoundsException("read past the end of the buffer");
        return data[reader++];
    }

    public void writeLong(long v) { for (int i = 56; i >= 0; i -= 8) writeByte((int) (v >>> i)); }

    public long readLong()
    {
        long v = 0;
        for (int i = 0; i < 8; i++) v = (v << 8) | (readByte() & 0xFF);
        return v;
    }

    public void writeInt(int v) { for (int i = 24; i >= 0; i -= 8) writeByte(v >>> i); }

    public int readInt()
    {
        int v = 0;
        for (int i = 0; i < 4; i++) v = (v << 8) | (readByte() & 0xFF);
        return v;
    }

    public void writeDouble(double v) { writeLong(Double.doubleToLongBits(v)); }

    public double readDouble() { return Double.longBitsToDouble(readLong()); }

    public void writeFloat(float v) { writeInt(Float.floatToIntBits(v)); }

    public float readFloat() { return Float.intBitsToFloat(readInt()); }

    public void writeBoolean(boolean v) { writeByte(v ? 1 : 0); }

    public boolean readBoolean() { return readByte() != 0; }

    public void m_130130_(int v)
    {
        while ((v & -128) != 0)
        {
            writeByte(v & 127 | 128);
            v >>>= 7;
        }
        writeByte(v);
    }

    public int m_130242_()
    {
        int v = 0;
        for (int shift = 0; ; shift += 7)
        {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = readByte();
            v |= (b & 127) << shift;
            if ((b & 128) == 0) return v;
        }
    }

    public void m_130072_(String s, int maxLength)
    {
        // Throws IllegalArgumentException here, where Minecraft throws an EncoderException with
        // this message.
        if (s.length() > maxLength) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        for (byte b : bytes) writeByte(b);
    }

    public String m_130136_(int maxLength)
    {
        int length = m_130242_();
        // Bad lengths throw IllegalStateException here, not Minecraft's DecoderException. A
        // negative length, which Minecraft rejects with its own check, instead fails inside new
        // String with an index error.
        if (length > maxLength * 3 || length > writer - reader) throw new IllegalStateException("Bad string length " + length);
        String s = new String(data, reader, length, StandardCharsets.UTF_8);
        reader += length;
        if (s.length() > maxLength) throw new IllegalStateException("String too long (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    public int readableBytes() { return writer - reader; }
}
