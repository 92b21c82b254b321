package components.recent.img;

import javafx.scene.image.ImageView;

/**
 * Interface for loading images used by the components.
 */
public interface IImageLoader {

    /**
     * Loads an image by relative path.
     * @param relativePath path.
     * @return image view with image.
     */
    ImageView getImageDescriptorApplication(String relativePath);

}
