/*
 * Callback that receives a single boolean hit flag from its caller.
 */
package text.span;

public interface TouchSpanListener {

    void setTouchSpanHit(boolean isHit);
}
