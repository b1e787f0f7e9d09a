// Stand-in for Minecraft's TagParser: reads SNBT text (as written by Tag.toString) back into tags.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TagParser {
    private static final Pattern DOUBLE_NOSUFFIX = Pattern.compile("[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern DOUBLE = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?d", Pattern.CASE_INSENSITIVE);
    private static final Pattern FLOAT = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?f", Pattern.CASE_INSENSITIVE);
    private static final Pattern BYTE = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)b", Pattern.CASE_INSENSITIVE);
    private static final Pattern LONG = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)l", Pattern.CASE_INSENSITIVE);
    private static final Pattern SHORT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)s", Pattern.CASE_INSENSITIVE);
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");
    private final String s;
    private int pos;

    private TagParser(String s) { this.s = s; }

    /**
     * Malformed text throws IllegalArgumentException here, where Minecraft's parser throws the
     * checked CommandSyntaxException.
     */
    public static CompoundTag m_129359_(String text) {
        TagParser p = new TagParser(text);
        CompoundTag tag = p.compound();
        p.skip();
        if (p.pos < p.s.length()) throw p.error("Unexpected trailing data");
        return tag;
    }

    private IllegalArgumentException error(String message) {
        return new IllegalArgumentException(message + " at: " + s.substring(0, Math.min(pos, s.length())) + "<--[HERE]");
    }

    private void skip() { while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++; }

    private char peek() {
        skip();
        if (pos >= s.length()) throw error("Unexpected end");
        return s.charAt(pos);
    }

    private void expect(char c) {
        if (peek() != c) throw error("Expected '" + c + "'");
        pos++;
    }

    private boolean allowed(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_' || c == '-' || c == '.' || c == '+';
    }

    private String string() {
        char c = peek();
        if (c == '"' || c == '\'') {
            pos++;
            StringBuilder out = new StringBuilder();
            while (true) {
                if (pos >= s.length()) throw error("Unterminated string");
                char ch = s.charAt(pos++);
                // Any character after a backslash is taken literally, while Minecraft rejects
                // escapes other than a backslash or the string's own quote.
                if (ch == '\\') out.append(s.charAt(pos++));
                else if (ch == c) return out.toString();
                else out.append(ch);
            }
        }
        int start = pos;
        while (pos < s.length() && allowed(s.charAt(pos))) pos++;
        if (start == pos) throw error("Expected a value");
        return s.substring(start, pos);
    }

    private CompoundTag compound() {
        expect('{');
        CompoundTag tag = new CompoundTag();
        if (peek() == '}') { pos++; return tag; }
        do {
            String key = string();
            expect(':');
            tag.m_128365_(key, value());
        } while (next());
        expect('}');
        return tag;
    }

    private boolean next() {
        if (peek() == ',') { pos++; return true; }
        return false;
    }

    private Tag value() {
        char c = peek();
        if (c == '{') return compound();
        if (c == '[') return list();
        if (c == '"' || c == '\'') return StringTag.m_129297_(string());
        return type(string());
    }

    private Tag list() {
        expect('[');
        // Only the I; array prefix is read, so B; and L; arrays, which Minecraft parses, fail here
        // at the semicolon.
        if (s.startsWith("I;", pos)) {
            pos += 2;
            List<Integer> ints = new ArrayList<>();
            if (peek() != ']') do ints.add(((NumericTag) value()).m_7047_()); while (next());
            expect(']');
            return new IntArrayTag(ints.stream().mapToInt(Integer::intValue).toArray());
        }
        ListTag list = new ListTag();
        // Elements of mixed types are accepted, where Minecraft rejects a list whose element types
        // differ.
        if (peek() != ']') do list.add(value()); while (next());
        expect(']');
        return list;
    }

    private static Tag type(String t) {
        try {
            if (FLOAT.matcher(t).matches()) return new NumericTag(Tag.TAG_FLOAT, Float.parseFloat(t.substring(0, t.length() - 1)));
            if (BYTE.matcher(t).matches()) return new NumericTag(Tag.TAG_BYTE, Byte.parseByte(t.substring(0, t.length() - 1)));
            if (LONG.matcher(t).matches()) return new NumericTag(Tag.TAG_LONG, Long.parseLong(t.substring(0, t.length() - 1)));
            if (SHORT.matcher(t).matches()) return new NumericTag(Tag.TAG_SHORT, Short.parseShort(t.substring(0, t.length() - 1)));
            if (INT.matcher(t).matches()) return new NumericTag(Tag.TAG_INT, Integer.parseInt(t));
            if (DOUBLE.matcher(t).matches()) return new NumericTag(Tag.TAG_DOUBLE, Double.parseDouble(t.substring(0, t.length() - 1)));
            if (DOUBLE_NOSUFFIX.matcher(t).matches()) return new NumericTag(Tag.TAG_DOUBLE, Double.parseDouble(t));
            if (t.equalsIgnoreCase("true")) return new NumericTag(Tag.TAG_BYTE, 1);
            if (t.equalsIgnoreCase("false")) return new NumericTag(Tag.TAG_BYTE, 0);
        } catch (NumberFormatException ignored) {
        }
        return StringTag.m_129297_(t);
    }
}
