// Stand-in for Minecraft's chat Component: contents, formatting and siblings, with the vanilla JSON form.
package net.minecraft.network.chat;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.Set;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component extends FormattedText {
    ComponentContents m_214077_();

    List<Component> m_7360_();

    /**
     * Formatting is a plain set of ChatFormatting values, so this stub cannot hold the hex
     * colours, click and hover events, insertion and font that Minecraft's Style carries.
     */
    Set<ChatFormatting> formats();

    @Override
    default String getString() {
        StringBuilder out = new StringBuilder(m_214077_().text());
        for (Component sibling : m_7360_()) out.append(sibling.getString());
        return out.toString();
    }

    default MutableComponent m_6879_() { return new MutableComponent(m_214077_()); }

    default MutableComponent m_6881_() {
        MutableComponent copy = m_6879_();
        copy.formats().addAll(formats());
        copy.m_7360_().addAll(m_7360_());
        return copy;
    }

    static MutableComponent m_237113_(String text) { return new MutableComponent(new LiteralContents(text)); }
    static MutableComponent m_237119_() { return m_237113_(""); }
    static MutableComponent m_237115_(String key) { return m_237110_(key); }
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(new TranslatableContents(key, args)); }

    class Serializer {
        private static final Gson GSON = new Gson();
        private static final String[] FLAGS = {"bold", "italic", "underlined", "strikethrough", "obfuscated"};
        private static final ChatFormatting[] FLAG_FORMATS = {ChatFormatting.BOLD, ChatFormatting.ITALIC,
                ChatFormatting.UNDERLINE, ChatFormatting.STRIKETHROUGH, ChatFormatting.OBFUSCATED};

        private Serializer() {}

        public static String m_130703_(Component component) { return GSON.toJson(tree(component)); }

        public static MutableComponent m_130701_(String json) {
            try {
                JsonReader reader = new JsonReader(new StringReader(json));
                JsonElement element = GSON.getAdapter(JsonElement.class).read(reader);
                if (reader.peek() != JsonToken.END_DOCUMENT) throw new JsonParseException("Trailing data in " + json);
                return element == null || element.isJsonNull() ? null : parse(element);
            } catch (IOException | IllegalStateException e) {
                throw new JsonParseException(e);
            }
        }

        private static JsonElement tree(Component component) {
            JsonObject json = new JsonObject();
            for (int i = 0; i < FLAGS.length; i++) if (component.formats().contains(FLAG_FORMATS[i])) json.addProperty(FLAGS[i], true);
            for (ChatFormatting f : component.formats()) if (f.m_126664_()) json.addProperty("color", f.m_126666_());
            if (!component.m_7360_().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sibling : component.m_7360_()) extra.add(tree(sibling));
                json.add("extra", extra);
            }
            if (component.m_214077_() instanceof TranslatableContents t) {
                json.addProperty("translate", t.m_237508_());
                if (t.m_237523_().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : t.m_237523_()) with.add(arg instanceof Component c ? tree(c) : new JsonPrimitive(String.valueOf(arg)));
                    json.add("with", with);
                }
            } else json.addProperty("text", component.m_214077_().text());
            return json;
        }

        private static MutableComponent parse(JsonElement element) {
            if (element.isJsonPrimitive()) return m_237113_(element.getAsString());
            if (element.isJsonArray()) {
                MutableComponent first = null;
                for (JsonElement e : element.getAsJsonArray()) {
                    if (first == null) first = parse(e);
                    else first.m_7220_(parse(e));
                }
                if (first == null) throw new JsonParseException("Unexpected empty array of components");
                return first;
            }
            JsonObject json = element.getAsJsonObject();
            MutableComponent result;
            // Only text and translate objects are read, so score, selector, keybind and nbt
            // components, which Minecraft accepts, throw here.
            if (json.has("text")) result = m_237113_(json.get("text").getAsString());
            else if (json.has("translate")) {
                Object[] args = new Object[json.has("with") ? json.getAsJsonArray("with").size() : 0];
                for (int i = 0; i < args.length; i++) {
                    JsonElement arg = json.getAsJsonArray("with").get(i);
                    args[i] = arg.isJsonPrimitive() ? arg.getAsString() : parse(arg);
                }
                result = m_237110_(json.get("translate").getAsString(), args);
            } else throw new JsonParseException("Don't know how to turn " + json + " into a Component");
            for (int i = 0; i < FLAGS.length; i++)
                if (json.has(FLAGS[i]) && json.get(FLAGS[i]).getAsBoolean()) result.m_130940_(FLAG_FORMATS[i]);
            // A hex colour such as #FF0000 is dropped without error, where Minecraft parses it.
            if (json.has("color") && ChatFormatting.m_126657_(json.get("color").getAsString()) != null)
                result.m_130940_(ChatFormatting.m_126657_(json.get("color").getAsString()));
            if (json.has("extra")) for (JsonElement e : json.getAsJsonArray("extra")) result.m_7220_(parse(e));
            return result;
        }
    }
}
