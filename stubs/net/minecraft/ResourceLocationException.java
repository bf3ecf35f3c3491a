// Stand-in for the game's ResourceLocationException: a namespace or path with characters a resource name can't hold.
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}
