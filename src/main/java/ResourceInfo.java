/**
 * Holds a resource's name, path and pixel width and height as public fields; the three shared
 * static arrays start out null.
 */
public final class ResourceInfo {
    public String name;
    public String path;
    public int width;
    public int height;
    public static ResourceInfo[] sharedA=null;
    public static ResourceInfo[] sharedB=null;
    public static ResourceInfo[] sharedC=null;

    public ResourceInfo(String name, String path, int width, int height) {
        this.name = name;
        this.path = path;
        this.width = width;
        this.height = height;
    }
}
