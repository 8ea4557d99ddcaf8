/*
 * Extends the port map screen and forwards pointer-capture changes unchanged to it.
 */
package garlatro.tools;

public class ChoixPortsCarteImpl extends ChoixPortsCarte {
  @Override
  public void onPointerCaptureChanged(boolean hasCapture) {
    super.onPointerCaptureChanged(hasCapture);
  }
}
