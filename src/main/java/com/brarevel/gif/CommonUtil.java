/*
 * Static wrappers that create a new GifHelper on each call, either to decode a stream into frames
 * or to check whether it is a GIF.
 */
package com.brarevel.gif;

import java.io.InputStream;

public class CommonUtil {

    public static GifHelper.GifFrame[] getGif(InputStream is) {
        GifHelper gifHelper = new GifHelper();
        // Only a read status of zero returns frames; any other status returns null.
        if (gifHelper.read(is) == 0) {
            return gifHelper.getFrames();
        }else{
            return null;
        }
    }

    public static boolean isGif(InputStream is) {
        GifHelper gifHelper = new GifHelper();
        return gifHelper.isGif(is);
    }

}
