/*
 * A bare container: callers add and read photos through the live list getPhotos returns.
 */
package cn.dorrerel.similar.photo.entry;

import java.util.ArrayList;
import java.util.List;

/**
 * Photos that look alike (SimilarPhoto).
 */
public class Group {
    private List<Photo> photos = new ArrayList<>();

    public List<Photo> getPhotos() {
        return photos;
    }
}
