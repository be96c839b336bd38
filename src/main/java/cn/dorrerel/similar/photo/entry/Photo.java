/*
 * Mutable bean filled through setters; of the store values only path and size can be read back,
 * while checked and finger are working state that start as false and 0.
 */
package cn.dorrerel.similar.photo.entry;

/**
 * One image row of the media store; checked marks it for deletion, finger is its look-alike
 * fingerprint (SimilarPhoto).
 */
public class Photo {
    private long id;
    private String path;
    private String name;
    private String mimetype;
    private long size;
    private boolean checked;
    /**
     * Stays 0 until set; a computed fingerprint is never 0, since the lightest pixel is always at
     * least the floored average.
     */
    private long finger;

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public long getFinger() {
        return finger;
    }

    public void setFinger(long finger) {
        this.finger = finger;
    }
}
