package mezz.jei.gui.ece;

import java.util.function.Consumer;

public class RecipeExtractButtonController {
    /**
     * Sends an extract request from the client to the server; set by the loader's network setup.
     */
    public static Consumer<ExtractItemPayload> PAYLOAD_SENDER;
}
