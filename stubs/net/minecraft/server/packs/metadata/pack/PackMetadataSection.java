// Stand-in for the game's PackMetadataSection: the "pack" section of a pack.mcmeta.
package net.minecraft.server.packs.metadata.pack;

import com.google.gson.JsonObject;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;

public record PackMetadataSection(Component description, int packFormat) {
    public static final MetadataSectionSerializer<PackMetadataSection> f_243696_ = new MetadataSectionSerializer<>() {
        @Override
        public String getMetadataSectionName() { return "pack"; }

        @Override
        public PackMetadataSection fromJson(JsonObject json) {
            // The game parses description as JSON text; this stub takes its string form.
            return new PackMetadataSection(Component.m_237113_(json.get("description").getAsString()), json.get("pack_format").getAsInt());
        }
    };
}
