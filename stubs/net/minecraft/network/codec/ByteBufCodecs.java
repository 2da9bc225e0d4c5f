// Stand-in for Minecraft's ByteBufCodecs: strings, VarInts and maps of them.
package net.minecraft.network.codec;

import java.util.Map;
import java.util.function.IntFunction;

import net.minecraft.network.FriendlyByteBuf;

public final class ByteBufCodecs {
    /**
     * No length cap here, unlike Minecraft's STRING_UTF8, which limits strings to 32767
     * characters.
     */
    public static final StreamCodec<FriendlyByteBuf, String> STRING_UTF8 = StreamCodec.of(FriendlyByteBuf::writeUtf, FriendlyByteBuf::readUtf);
    public static final StreamCodec<FriendlyByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);

    public static <B extends FriendlyByteBuf, K, V, M extends Map<K, V>> StreamCodec<B, M> map(
            IntFunction<? extends M> factory, StreamCodec<? super B, K> keyCodec, StreamCodec<? super B, V> valueCodec) {
        return StreamCodec.of((buf, map) -> {
            buf.writeVarInt(map.size());
            map.forEach((key, value) -> {
                keyCodec.encode(buf, key);
                valueCodec.encode(buf, value);
            });
        }, buf -> {
            int size = buf.readVarInt();
            M map = factory.apply(size);
            for (int i = 0; i < size; i++) {
                map.put(keyCodec.decode(buf), valueCodec.decode(buf));
            }
            return map;
        });
    }
}
