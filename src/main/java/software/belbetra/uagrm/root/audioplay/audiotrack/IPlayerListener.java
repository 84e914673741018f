/*
 * Called by the audiotrack Player once its sound and wait have finished.
 */
package software.belbetra.uagrm.root.audioplay.audiotrack;

public interface IPlayerListener {

    void onFinish();
}
