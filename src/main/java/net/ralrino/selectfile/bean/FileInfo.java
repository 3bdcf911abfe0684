package net.ralrino.selectfile.bean;

/**
 * A storage root as SDCardUtils.getVolumes lists it: its path, display name and type
 * (0 internal or other, 1 SD card, 2 USB disk).
 */
public class FileInfo {
    private String path;
    private String name;
    private int type;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
