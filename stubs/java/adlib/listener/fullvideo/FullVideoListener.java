// STAND-IN of the ad library's full-screen video listener (adlib.listener.fullvideo), which is not
// rebuilt here: the one callback the app implements, called when the video ad closes.
package adlib.listener.fullvideo;

public interface FullVideoListener {
    void onAdClose();
}
