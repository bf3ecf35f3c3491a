// Stand-in for the game's Resource: the pack it came from and how to open it.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.server.packs.PackResources;

public record Resource(PackResources source, IoSupplier<InputStream> supplier) {
    public InputStream open() throws IOException { return supplier.get(); }
}
