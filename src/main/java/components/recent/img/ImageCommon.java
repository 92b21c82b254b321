/*
 * Shared loader that opens a classpath resource relative to this class and wraps it in a new
 * ImageView on every call.
 */
package components.recent.img;

import java.io.InputStream;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

/**
 * Loads images from resources relative to this class.
 */
public class ImageCommon {

    public static ImageCommon inst = new ImageCommon();

    public ImageView getImageDescriptorApplication(String relativePath) {
        // A name such as "broom.png" resolves inside the components/recent/img resource folder.
        InputStream resourceAsStream = inst.getClass().getResourceAsStream(relativePath);
        return new ImageView(new Image(resourceAsStream));
    }

}
