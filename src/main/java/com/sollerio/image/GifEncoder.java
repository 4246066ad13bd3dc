package com.sollerio.image;

import com.madgag.gif.fmsware.AnimatedGifEncoder;

/**
 * GIF encoder used by CImage.getImage(image, CImage.GIF):
 * setRepeat, start, addFrame and finish come from AnimatedGifEncoder.
 */
public class GifEncoder extends AnimatedGifEncoder {
}
