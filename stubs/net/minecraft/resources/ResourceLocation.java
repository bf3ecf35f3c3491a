// Stand-in for the game's ResourceLocation: a namespace and a path, in lowercase letters, digits and _ - . (and / in
// the path).
package net.minecraft.resources;

import net.minecraft.ResourceLocationException;

import org.jetbrains.annotations.Nullable;

public record ResourceLocation(String namespace, String path) {
    public ResourceLocation {
        if (!namespace.matches("[a-z0-9_.-]*") || !path.matches("[a-z0-9_./-]*")) {
            throw new ResourceLocationException("Non [a-z0-9_.-] character in resource location: " + namespace + ":" + path);
        }
    }

    /** The location, or null where a name isn't valid. */
    @Nullable
    public static ResourceLocation m_214293_(String namespace, String path) {
        try {
            return new ResourceLocation(namespace, path);
        } catch (ResourceLocationException e) {
            return null;
        }
    }

    public String m_135827_() { return namespace; }
    public String m_135815_() { return path; }

    @Override
    public String toString() { return namespace + ":" + path; }
}
