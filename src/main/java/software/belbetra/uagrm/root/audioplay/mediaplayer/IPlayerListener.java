/*
 * Called by the mediaplayer Player after every note and its wait have run.
 */
package software.belbetra.uagrm.root.audioplay.mediaplayer;

public interface IPlayerListener {

    void onFinish();
}
