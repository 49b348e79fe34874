/*
 * Callable that resolves the host google.com by name, returning its InetAddress, or null on
 * UnknownHostException. The activity argument is not kept.
 */
package app.ui;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;

import org.NorriTia.SDEmergency.shakeready.ShakeReadyFAQ;

public class ConnectivityCheckTask implements Callable {

  public ConnectivityCheckTask(ShakeReadyFAQ activity) {}

  @Override
  public Object call() {
    try {
      InetAddress result = InetAddress
          .getByName("google.com");
      return result;
    }
    catch (UnknownHostException e) {
      return null;
      }
    }
}
