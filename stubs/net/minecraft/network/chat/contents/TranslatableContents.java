// Stand-in for Minecraft's TranslatableContents: a translation key with arguments, rendered through the en_us Language table.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public final class TranslatableContents implements ComponentContents {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?s|%%");
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String m_237508_() { return key; }
    public Object[] m_237523_() { return args; }

    @Override public String text() {
        Matcher m = FORMAT.matcher(Language.m_6834_(key));
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String replacement = "%";
            if (!m.group().equals("%%")) {
                int index = m.group(1) == null ? next++ : Integer.parseInt(m.group(1)) - 1;
                // An index past the arguments gives an empty string here, while Minecraft shows
                // the whole translated text unformatted.
                Object arg = index < args.length ? args[index] : "";
                replacement = arg instanceof Component c ? c.getString() : String.valueOf(arg);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        return m.appendTail(out).toString();
    }

    @Override public boolean equals(Object o) {
        return o instanceof TranslatableContents t && t.key.equals(key) && Arrays.equals(t.args, args);
    }

    @Override public int hashCode() { return key.hashCode() * 31 + Arrays.hashCode(args); }
}
