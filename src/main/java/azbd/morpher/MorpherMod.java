/*
 * Mod entry point for the "morpher" id: building it calls NetworkHandler.register, and it holds
 * the logger the mod shares.
 */
package azbd.morpher;

import azbd.morpher.network.NetworkHandler;

import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod("morpher")
public class MorpherMod {
    public static final Logger LOGGER = LoggerFactory.getLogger("morpher");

    public MorpherMod() {
        NetworkHandler.register();
    }
}
