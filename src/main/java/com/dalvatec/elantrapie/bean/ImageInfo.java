/*
 * Serializable image entry of an id and a URL, and toString prints both fields.
 */
package com.dalvatec.elantrapie.bean;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    public int id;
    public String image_url;

    @Override
    public String toString() {
        return "ImageInfo [id=" + id
                + ", image_url=" + image_url + "]";
    }
}
