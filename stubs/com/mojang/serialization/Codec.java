// Stand-in for DataFixerUpper's Codec, specialised to decoding JSON into values of A.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public interface Codec<A> {
    A decodeJson(JsonElement json);

    Codec<String> STRING = JsonElement::getAsString;
    Codec<Integer> INT = JsonElement::getAsInt;

    static Codec<Integer> intRange(int min, int max) {
        return INT.xmap(v -> {
            if (v < min || v > max) throw new IllegalArgumentException("Value " + v + " outside of range [" + min + ":" + max + "]");
            return v;
        }, v -> v);
    }

    /**
     * The from function is ignored here; DataFixerUpper's xmap uses it for encoding, which this
     * stub lacks.
     */
    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return json -> to.apply(decodeJson(json));
    }

    default Codec<List<A>> listOf() {
        return json -> {
            List<A> list = new ArrayList<>();
            for (JsonElement e : json.getAsJsonArray()) list.add(decodeJson(e));
            return List.copyOf(list);
        };
    }

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this);
    }
}
