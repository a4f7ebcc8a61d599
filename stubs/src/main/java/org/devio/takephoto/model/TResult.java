// Stand-in for TakePhoto's TResult (org.devio.takephoto.model), written from the app's calls.
package org.devio.takephoto.model;

public class TResult {
    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}
