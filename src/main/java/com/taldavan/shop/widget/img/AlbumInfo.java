/*
 * Mutable album record: folder name, one image path used as its cover, and image count.
 */
package com.taldavan.shop.widget.img;

public class AlbumInfo {
    public String name, path;
    public int count;

    public AlbumInfo(String name, String path, int count) {
        super();
        this.name = name;
        this.path = path;
        this.count = count;
    }
}
