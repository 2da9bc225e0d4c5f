/*
 * Carries a map from item id string to total count from server to client under the
 * jei:sync_external_cache id. The codec writes the entry count first, then each id with its count,
 * and reads them back in that order.
 */
package mezz.jei.fabric.ece;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record SyncExternalCachePayload(Map<String, Integer> items) implements class_8710 {
    public static final class_8710.class_9154<SyncExternalCachePayload> TYPE = new class_8710.class_9154<>(
            class_2960.method_60654("jei:sync_external_cache"));

    public static final class_9139<class_2540, SyncExternalCachePayload> CODEC =
            class_9139.method_56437((buf, payload) -> {
                buf.method_10804(payload.items().size());
                for (Map.Entry<String, Integer> entry : payload.items().entrySet()) {
                    buf.method_10814(entry.getKey());
                    buf.method_10804(entry.getValue());
                }
            }, buf -> {
                int size = buf.method_10816();
                Map<String, Integer> map = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    // Java evaluates arguments left to right, so the id is read before its count,
                    // matching the write order; swapping them would misread every entry.
                    map.put(buf.method_19772(), buf.method_10816());
                }
                return new SyncExternalCachePayload(map);
            });

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
