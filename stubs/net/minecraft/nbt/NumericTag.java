// Stand-in for Minecraft's numeric NBT tags (byte, short, int, long, float, double) as one class keyed by type id.
package net.minecraft.nbt;

public final class NumericTag implements Tag {
    private final byte id;
    private final Number value;

    public NumericTag(int id, Number value) {
        this.id = (byte) id;
        this.value = switch (id) {
            case TAG_BYTE -> value.byteValue();
            case TAG_SHORT -> value.shortValue();
            case TAG_INT -> value.intValue();
            case TAG_LONG -> value.longValue();
            case TAG_FLOAT -> value.floatValue();
            case TAG_DOUBLE -> value.doubleValue();
            default -> throw new IllegalArgumentException("Not a numeric tag type: " + id);
        };
    }

    @Override public byte m_7060_() { return id; }
    @Override public NumericTag m_6426_() { return this; }
    public long m_7046_() { return value.longValue(); }
    /**
     * For float and double values this stub truncates, so -1.5 gives -1, unlike vanilla FloatTag
     * and DoubleTag, which floor it to -2.
     */
    public int m_7047_() { return value.intValue(); }
    public short m_7053_() { return value.shortValue(); }
    public byte m_7063_() { return value.byteValue(); }
    public double m_7061_() { return value.doubleValue(); }
    public float m_7057_() { return value.floatValue(); }

    @Override public boolean equals(Object o) {
        return o instanceof NumericTag t && t.id == id && t.value.equals(value);
    }

    @Override public int hashCode() { return value.hashCode() * 31 + id; }

    @Override public String toString() {
        return switch (id) {
            case TAG_BYTE -> value + "b";
            case TAG_SHORT -> value + "s";
            case TAG_LONG -> value + "L";
            case TAG_FLOAT -> value + "f";
            case TAG_DOUBLE -> value + "d";
            default -> value.toString();
        };
    }
}
