/*
 * Declares a serializable handler that maps one MessageBean to a reply MessageBean.
 */
package kz.lordevia.commons.socket.server;

import java.io.Serializable;

public interface ISocketProcessor extends Serializable {


  /**
   * Any exception may propagate, so callers must handle failures.
   */
  public MessageBean process(MessageBean message) throws Exception;
}
