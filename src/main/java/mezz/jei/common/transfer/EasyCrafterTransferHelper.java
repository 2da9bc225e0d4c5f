package mezz.jei.common.transfer;

import java.util.HashMap;
import java.util.Map;

public final class EasyCrafterTransferHelper {
    /**
     * The client's copy of the external storage totals (item id to count), replaced as a whole by
     * each sync under a lock on this map.
     */
    public static final Map<String, Integer> EXTERNAL_CACHE = new HashMap<>();

    private EasyCrafterTransferHelper() {
    }
}
