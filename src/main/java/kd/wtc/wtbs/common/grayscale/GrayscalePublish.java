/*
 * A feature switch of the grayscale release: onOpen turns the feature on (writes its preset data),
 * onClose turns it off again (removes that data).
 */
package kd.wtc.wtbs.common.grayscale;

public interface GrayscalePublish {

    void onOpen();

    void onClose();
}
